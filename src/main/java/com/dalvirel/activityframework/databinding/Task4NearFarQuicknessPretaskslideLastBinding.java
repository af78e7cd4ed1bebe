/*
 * Gives typed access to the task4_near_far_quickness_pretaskslide_last layout, a RelativeLayout
 * root with two KHCustomTextViews, first_text and second_text. bind checks them in that order and
 * either constructs the binding with both or throws an error naming the first id that could not be
 * found.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task4NearFarQuicknessPretaskslideLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Taken from R.id.first_text in bind, and never null once the binding exists.
   */
  @NonNull
  public final KHCustomTextView firstText;

  /**
   * Taken from R.id.second_text. It is looked up only when first_text was found.
   */
  @NonNull
  public final KHCustomTextView secondText;

  private Task4NearFarQuicknessPretaskslideLastBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView firstText, @NonNull KHCustomTextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task4NearFarQuicknessPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuicknessPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent. The addView below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_pretaskslide_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuicknessPretaskslideLastBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.first_text;
      KHCustomTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // id now holds R.id.second_text, so if this lookup fails the exception names id/second_text
      // and not first_text.
      id = R.id.second_text;
      KHCustomTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException unless the root is a RelativeLayout.
      return new Task4NearFarQuicknessPretaskslideLastBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // If both views are missing, only first_text appears in the message, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

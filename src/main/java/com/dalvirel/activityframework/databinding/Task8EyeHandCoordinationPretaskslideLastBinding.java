/*
 * Binds the task8_eye_hand_coordination_pretaskslide_last layout, a RelativeLayout root with two
 * KHCustomTextView children, first_text and second_text. The inflate overloads build the tree from
 * the resource and pass it to bind. bind resolves both children and returns a holder that exposes
 * them as public fields, with the root available through getRoot.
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

public final class Task8EyeHandCoordinationPretaskslideLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private Task8EyeHandCoordinationPretaskslideLastBinding(@NonNull RelativeLayout rootView,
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
  public static Task8EyeHandCoordinationPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task8EyeHandCoordinationPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent only shapes layout parameters, and addView below
    // attaches on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.task8_eye_hand_coordination_pretaskslide_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task8EyeHandCoordinationPretaskslideLastBinding bind(@NonNull View rootView) {
    // first_text is checked before second_text, so if both are missing the exception names
    // first_text. Each missing child raises NullPointerException with its resource name.
    KHCustomTextView firstText = ViewBindings.findChildViewById(rootView, R.id.first_text);
    if (firstText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.first_text)));
    }

    KHCustomTextView secondText = ViewBindings.findChildViewById(rootView, R.id.second_text);
    if (secondText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.second_text)));
    }

    // Reached only when both children exist. A root that is not a RelativeLayout throws
    // ClassCastException here.
    return new Task8EyeHandCoordinationPretaskslideLastBinding((RelativeLayout) rootView, firstText,
        secondText);
  }
}

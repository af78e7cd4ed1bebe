/*
 * Gives typed access to the task4_near_far_quickness_pretaskdoubletap layout, a RelativeLayout
 * root holding two KHCustomTextViews, first_text and second_text. bind finds them in that order
 * and builds the binding only when both exist. Otherwise it throws an error naming the first
 * missing id.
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

public final class Task4NearFarQuicknessPretaskdoubletapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved first in bind from R.id.first_text, and non-null on any constructed binding.
   */
  @NonNull
  public final KHCustomTextView firstText;

  /**
   * Resolved second from R.id.second_text. It is only searched for after first_text has been
   * found.
   */
  @NonNull
  public final KHCustomTextView secondText;

  private Task4NearFarQuicknessPretaskdoubletapBinding(@NonNull RelativeLayout rootView,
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
  public static Task4NearFarQuicknessPretaskdoubletapBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuicknessPretaskdoubletapBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens below when requested, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_pretaskdoubletap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuicknessPretaskdoubletapBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.first_text;
      KHCustomTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // Reassigning id before the lookup means that a break here reports second_text. For example,
      // if first_text is present and second_text is absent, the message names id/second_text.
      id = R.id.second_text;
      KHCustomTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws a ClassCastException at this cast.
      return new Task4NearFarQuicknessPretaskdoubletapBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // When both views are absent, the name of first_text is reported, because its check runs and
    // breaks first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

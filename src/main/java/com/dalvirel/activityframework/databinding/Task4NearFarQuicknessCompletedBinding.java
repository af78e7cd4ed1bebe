/*
 * Gives typed access to the task4_near_far_quickness_completed layout, a LinearLayout root holding
 * one KHCustomTextView. Both inflate overloads pass the new root to bind, which finds the text
 * view once by id and either returns the binding or throws an error that names the missing
 * resource.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task4NearFarQuicknessCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved in bind from R.id.completed_text, and never null on a constructed binding.
   */
  @NonNull
  public final KHCustomTextView completedText;

  private Task4NearFarQuicknessCompletedBinding(@NonNull LinearLayout rootView,
      @NonNull KHCustomTextView completedText) {
    this.rootView = rootView;
    this.completedText = completedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task4NearFarQuicknessCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuicknessCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only supplies layout params for the inflated root. The root is
    // attached below only if attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuicknessCompletedBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.completed_text;
      // The generic lookup result is assigned as a KHCustomTextView, so a view with this id but of
      // another type throws a ClassCastException here instead of returning null.
      KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, id);
      if (completedText == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout for this cast to succeed.
      return new Task4NearFarQuicknessCompletedBinding((LinearLayout) rootView, completedText);
    }
    // For a missing text view, the message ends with the resource name, in package:type/entry
    // form, such as one ending in id/completed_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

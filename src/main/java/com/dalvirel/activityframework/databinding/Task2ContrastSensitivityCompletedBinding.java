/*
 * Binds the task2_contrast_sensitivity_completed layout, whose root is a LinearLayout, to typed
 * fields. inflate builds the tree and passes its root to bind. bind finds the required
 * completed_text child and wraps it with the root.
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

public final class Task2ContrastSensitivityCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView completedText;

  private Task2ContrastSensitivityCompletedBinding(@NonNull LinearLayout rootView,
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
  public static Task2ContrastSensitivityCompletedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached root that carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task2ContrastSensitivityCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of parent; parent only provides
    // layout params.
    View root = inflater.inflate(R.layout.task2_contrast_sensitivity_completed, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task2ContrastSensitivityCompletedBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.completed_text;
      KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, id);
      if (completedText == null) {
        // id is left as completed_text, which the message then names.
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new Task2ContrastSensitivityCompletedBinding((LinearLayout) rootView, completedText);
    }
    // Produces the package:type/entry form, e.g. <package>:id/completed_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

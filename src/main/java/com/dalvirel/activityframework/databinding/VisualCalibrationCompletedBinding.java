/*
 * Binds the visual_calibration_completed layout: a LinearLayout root with one required
 * KHCustomTextView, completed_text. Both inflate overloads end in bind, which returns a binding
 * holding the root and that child, or throws when the child cannot be found under the root.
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

public final class VisualCalibrationCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView completedText;

  private VisualCalibrationCompletedBinding(@NonNull LinearLayout rootView,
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
  public static VisualCalibrationCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisualCalibrationCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value while the parent still sets its
    // layout params. The view is attached below only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.visual_calibration_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisualCalibrationCompletedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.completed_text;
      KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, id);
      if (completedText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type.
      return new VisualCalibrationCompletedBinding((LinearLayout) rootView, completedText);
    }
    // The message carries the full resource name of completed_text, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the visual_calibration_intro layout: a LinearLayout root with two required
 * KHCustomTextViews, task_details_text and task_title_text. Both inflate overloads end in bind.
 * bind finds each child by id in that order and builds the binding only when both are present;
 * otherwise it throws with the name of the missing one.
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

public final class VisualCalibrationIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private VisualCalibrationIntroBinding(@NonNull LinearLayout rootView,
      @NonNull KHCustomTextView taskDetailsText, @NonNull KHCustomTextView taskTitleText) {
    this.rootView = rootView;
    this.taskDetailsText = taskDetailsText;
    this.taskTitleText = taskTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisualCalibrationIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisualCalibrationIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done next, on request and with a
    // non-null parent, so bind gets the inflated root.
    View root = inflater.inflate(R.layout.visual_calibration_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisualCalibrationIntroBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break carries the failing id out. If task_details_text is
    // found but task_title_text is not, id is R.id.task_title_text; when both are absent only
    // task_details_text is reported.
    missingId: {
      id = R.id.task_details_text;
      KHCustomTextView taskDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsText == null) {
        break missingId;
      }

      id = R.id.task_title_text;
      KHCustomTextView taskTitleText = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new VisualCalibrationIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

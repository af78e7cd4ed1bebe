/*
 * Exposes the task7_multi_object_tracking_intro layout as a LinearLayout root with two
 * KHCustomTextViews, taskDetailsText and taskTitleText. Construction happens only in bind, which
 * checks both ids first. Either inflate overload reaches bind after creating the tree.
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

public final class Task7MultiObjectTrackingIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task7MultiObjectTrackingIntroBinding(@NonNull LinearLayout rootView,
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
  public static Task7MultiObjectTrackingIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task7MultiObjectTrackingIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; it only decides whether addView runs
    // afterwards. The value returned is therefore always the layout root, and parent, when
    // non-null, only supplies layout parameters.
    View root = inflater.inflate(R.layout.task7_multi_object_tracking_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task7MultiObjectTrackingIntroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // task_details_text is looked up before task_title_text, so if both are missing the exception
    // names task_details_text.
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

      // Arguments follow the field order, details before title; the cast requires the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new Task7MultiObjectTrackingIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

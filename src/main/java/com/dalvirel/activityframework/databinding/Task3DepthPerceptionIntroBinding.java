/*
 * Binds the task3_depth_perception_intro layout to a LinearLayout root and two custom text views,
 * one for task details and one for the title. The inflate overloads inflate the layout, optionally
 * attach it to a parent, and pass the root to bind. bind looks up both text views by ID and builds
 * the binding only if both exist; otherwise it throws a NullPointerException naming the first one
 * missing.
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

public final class Task3DepthPerceptionIntroBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from an unchecked cast to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both text fields are final and set only from views bind confirmed to be non-null.
   */
  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task3DepthPerceptionIntroBinding(@NonNull LinearLayout rootView,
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
  public static Task3DepthPerceptionIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below attaches the root, so
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionIntroBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Details are looked up before the title. If both are absent, the message names
    // task_details_text, because the block breaks on the first failure.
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

      // Reached only when both lookups found their views.
      return new Task3DepthPerceptionIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    // Reached only through a break. id still holds the ID of the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

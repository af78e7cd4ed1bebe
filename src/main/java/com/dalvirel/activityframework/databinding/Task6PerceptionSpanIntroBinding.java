/*
 * Gives typed access to task_details_text and task_title_text in the task6_perception_span_intro
 * layout. Callers reach bind through inflate or directly on an existing LinearLayout tree. bind
 * looks up both text views in order and returns a holder with final fields only if both are found.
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

public final class Task6PerceptionSpanIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task6PerceptionSpanIntroBinding(@NonNull LinearLayout rootView,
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
  public static Task6PerceptionSpanIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task6PerceptionSpanIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. With attach false, inflate returns the
    // inflated root, which is what bind is given.
    View root = inflater.inflate(R.layout.task6_perception_span_intro, parent, false);
    // Attaching by hand requires a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task6PerceptionSpanIntroBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.task_details_text;
      KHCustomTextView taskDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsText == null) {
        break missingId;
      }

      // Runs only if task_details_text was found. When this lookup fails, id names task_title_text
      // for the report.
      id = R.id.task_title_text;
      KHCustomTextView taskTitleText = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast.
      return new Task6PerceptionSpanIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    // Only the first missing child is reported. For example, a tree lacking both views names
    // task_details_text, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

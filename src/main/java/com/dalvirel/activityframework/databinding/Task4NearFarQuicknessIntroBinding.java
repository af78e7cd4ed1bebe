/*
 * Gives typed access to the task4_near_far_quickness_intro layout, a LinearLayout root holding two
 * KHCustomTextViews for the title and the details. bind looks up both by id in a fixed order, and
 * only when both are found does it build the binding. Otherwise it throws an error naming the
 * first id that was not found.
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

public final class Task4NearFarQuicknessIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind. If it is missing, the title is never searched for.
   */
  @NonNull
  public final KHCustomTextView taskDetailsText;

  /**
   * Looked up second in bind, and never null on a constructed binding.
   */
  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task4NearFarQuicknessIntroBinding(@NonNull LinearLayout rootView,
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
  public static Task4NearFarQuicknessIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuicknessIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the parent only supplies layout params. The optional addView below
    // attaches the root and requires a non-null parent when used.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuicknessIntroBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.task_details_text;
      KHCustomTextView taskDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsText == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so it always holds the id currently being searched.
      // For example, if the details view is found but the title is not, the break leaves id equal
      // to R.id.task_title_text.
      id = R.id.task_title_text;
      KHCustomTextView taskTitleText = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleText == null) {
        break missingId;
      }

      // This cast requires the bound view to be a LinearLayout.
      return new Task4NearFarQuicknessIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    // If both views are missing, only id/task_details_text is reported, because the search stops
    // at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task9_go_nogo_intro layout, a LinearLayout root holding two KHCustomTextView children,
 * task_details_text and task_title_text. Either inflate overload creates the tree and hands it to
 * bind. bind resolves both children and returns a holder exposing them as public fields, with the
 * root available through getRoot.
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

public final class Task9GoNogoIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task9GoNogoIntroBinding(@NonNull LinearLayout rootView,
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
  public static Task9GoNogoIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no parent layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task9GoNogoIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. When attachToParent is true, the root is
    // added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.task9_go_nogo_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task9GoNogoIntroBinding bind(@NonNull View rootView) {
    // Details are looked up before title, so if both are missing the exception names
    // task_details_text. Each missing id raises NullPointerException with its resource name.
    KHCustomTextView taskDetailsText = ViewBindings.findChildViewById(rootView, R.id.task_details_text);
    if (taskDetailsText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.task_details_text)));
    }

    KHCustomTextView taskTitleText = ViewBindings.findChildViewById(rootView, R.id.task_title_text);
    if (taskTitleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.task_title_text)));
    }

    // Reached only after both lookups succeed. A root that is not a LinearLayout throws
    // ClassCastException.
    return new Task9GoNogoIntroBinding((LinearLayout) rootView, taskDetailsText, taskTitleText);
  }
}

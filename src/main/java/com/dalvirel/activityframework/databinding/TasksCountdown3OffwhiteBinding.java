/*
 * Wraps the root RelativeLayout of the tasks_countdown_3_offwhite layout, which binds no child
 * views. Both inflate overloads end in bind, which only checks and casts the root.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvirel.activityframework.R;

public final class TasksCountdown3OffwhiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private TasksCountdown3OffwhiteBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TasksCountdown3OffwhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TasksCountdown3OffwhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, so the inflated root, not
    // the parent, is what gets bound.
    View root = inflater.inflate(R.layout.tasks_countdown_3_offwhite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TasksCountdown3OffwhiteBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    return new TasksCountdown3OffwhiteBinding((RelativeLayout) rootView);
  }
}

/*
 * Wraps the layout task10_reaction_time_1k, whose RelativeLayout root is the only view it exposes.
 * inflate builds the tree, adds it to a parent if asked, and calls bind, which checks for null and
 * casts the root.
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

public final class Task10ReactionTime1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private Task10ReactionTime1kBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task10ReactionTime1kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTime1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params only. The view is attached just below, if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.task10_reaction_time_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTime1kBinding bind(@NonNull View rootView) {
    // This gives a null root an explicit NullPointerException, since the annotation is not checked
    // at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the layout's top element is not a RelativeLayout.
    return new Task10ReactionTime1kBinding((RelativeLayout) rootView);
  }
}

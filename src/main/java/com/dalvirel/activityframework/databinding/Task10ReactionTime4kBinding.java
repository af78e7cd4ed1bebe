/*
 * Holds the RelativeLayout root of the task10_reaction_time_4k layout and returns it through the
 * ViewBinding interface. Both inflate overloads end in bind. This layout exposes no child views,
 * so bind only rejects a null root and casts it.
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

public final class Task10ReactionTime4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private Task10ReactionTime4kBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task10ReactionTime4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTime4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout params.
    // Attaching happens on the next step, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.task10_reaction_time_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTime4kBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Task10ReactionTime4kBinding((RelativeLayout) rootView);
  }
}

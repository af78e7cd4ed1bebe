/*
 * Wraps the root of the task3_depth_perception_pretaskslide_glasses layout, which exposes no child
 * views, as a RelativeLayout binding. inflate inflates the layout, attaches it to a parent only on
 * request, and passes the root to bind, which only checks for null and casts.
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

public final class Task3DepthPerceptionPretaskslideGlassesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private Task3DepthPerceptionPretaskslideGlassesBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task3DepthPerceptionPretaskslideGlassesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskslideGlassesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching happens through addView below, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_pretaskslide_glasses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskslideGlassesBinding bind(@NonNull View rootView) {
    // No child lookups are needed here, so the only check is for a null root, which throws a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // An unchecked cast, so a root that is not a RelativeLayout throws a ClassCastException.
    return new Task3DepthPerceptionPretaskslideGlassesBinding((RelativeLayout) rootView);
  }
}

/*
 * Keeps the FrameLayout root of the fragment_visual_clarity layout and exposes it via getRoot.
 * Inflation runs through the three-argument inflate into bind, which performs only a null check
 * and a cast since there are no child fields.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvirel.activityframework.R;

public final class FragmentVisualClarityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentVisualClarityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisualClarityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisualClarityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent with false, so the root gets the parent's layout params but
    // stays detached until addView. That call requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_visual_clarity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisualClarityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than FrameLayout throws ClassCastException here.
    return new FragmentVisualClarityBinding((FrameLayout) rootView);
  }
}

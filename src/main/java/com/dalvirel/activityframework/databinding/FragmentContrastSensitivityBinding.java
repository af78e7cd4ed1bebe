/*
 * Wraps the fragment_contrast_sensitivity layout, whose root is a FrameLayout, and exposes only
 * that root. inflate creates the tree, can add it to a parent, and hands it to bind, which checks
 * the root and stores it.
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

public final class FragmentContrastSensitivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentContrastSensitivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContrastSensitivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContrastSensitivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contrast_sensitivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContrastSensitivityBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below and give a binding whose getRoot
    // returns null. No child lookups run here that would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new FragmentContrastSensitivityBinding((FrameLayout) rootView);
  }
}

/*
 * Binds the fragment_reaction_time layout by keeping only its FrameLayout root, which getRoot
 * returns. The three-argument inflate does the inflating and hands the result to bind. The
 * one-argument form is the same call with no parent.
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

public final class FragmentReactionTimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentReactionTimeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReactionTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReactionTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with false sizes the root from the parent's layout params but leaves adding
    // it to addView, which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reaction_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReactionTimeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root other than a FrameLayout makes this cast throw ClassCastException.
    return new FragmentReactionTimeBinding((FrameLayout) rootView);
  }
}

/*
 * Wraps the RelativeLayout root of the fragment_peripheral_reaction layout for callers that
 * inflate it or bind an existing view. Inflation always ends in bind, which holds no child views
 * and so only null-checks the root and casts it to RelativeLayout.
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

public final class FragmentPeripheralReactionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentPeripheralReactionBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPeripheralReactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPeripheralReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without adding it.
    // The explicit addView is the only attach step, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_peripheral_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPeripheralReactionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires a RelativeLayout root; any other type throws ClassCastException.
    return new FragmentPeripheralReactionBinding((RelativeLayout) rootView);
  }
}

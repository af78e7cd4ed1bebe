/*
 * Wraps the layout leaderboard_coming_soon_layout, whose RelativeLayout root is the only view it
 * exposes. inflate builds the tree, adds it to a parent if asked, and passes it to bind, which
 * checks for null and casts the root.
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

public final class LeaderboardComingSoonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LeaderboardComingSoonLayoutBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardComingSoonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardComingSoonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Adding happens just below, if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.leaderboard_coming_soon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardComingSoonLayoutBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this explicit check gives a null root a
    // NullPointerException with a clear message instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the root is not a RelativeLayout.
    return new LeaderboardComingSoonLayoutBinding((RelativeLayout) rootView);
  }
}

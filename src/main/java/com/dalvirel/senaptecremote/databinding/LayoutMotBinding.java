/*
 * Wraps the motion layout, whose single view is a FrameLayout that serves both as the root and as
 * the container exposed to callers. inflate builds the layout and passes it to bind, which wraps
 * the given view without any child lookup.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvirel.senaptecremote.R;

public final class LayoutMotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the one FrameLayout for both fields.
   */
  @NonNull
  public final FrameLayout mot3dContainer;

  private LayoutMotBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mot3dContainer) {
    this.rootView = rootView;
    this.mot3dContainer = mot3dContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMotBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below without error and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout mot3dContainer = (FrameLayout) rootView;

    return new LayoutMotBinding((FrameLayout) rootView, mot3dContainer);
  }
}

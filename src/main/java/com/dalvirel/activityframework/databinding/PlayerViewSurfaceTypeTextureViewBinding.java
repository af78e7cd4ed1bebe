/*
 * Wraps the layout player_view_surface_type_texture_view, whose root is an ExoPlayer PlayerView.
 * It works the same way as the surface-view variant, with only the layout resource differing. bind
 * rejects a null root, casts it to PlayerView, and stores that single object both as the root and
 * as videoView.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dalvirel.activityframework.R;

public final class PlayerViewSurfaceTypeTextureViewBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  /**
   * This is the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final PlayerView videoView;

  private PlayerViewSurfaceTypeTextureViewBinding(@NonNull PlayerView rootView,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerViewSurfaceTypeTextureViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerViewSurfaceTypeTextureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The view is attached just below, when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.player_view_surface_type_texture_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerViewSurfaceTypeTextureViewBinding bind(@NonNull View rootView) {
    // This explicit check is needed because @NonNull does not stop a null argument at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here; the root itself is cast. A ClassCastException occurs if it is
    // not a PlayerView.
    PlayerView videoView = (PlayerView) rootView;

    return new PlayerViewSurfaceTypeTextureViewBinding((PlayerView) rootView, videoView);
  }
}

/*
 * Gives typed access to the layout_game_start_view layout: a GameStartView root with a
 * RoundedButton, btnMainMenu, and a RoundedButtonPause, btnStart. bind finds btnMainMenu first and
 * btnStart second and builds the instance only when both exist.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;
import com.dalvirel.senaptecremote.presentation.view.GameStartView;
import com.dalvirel.senaptecremote.presentation.view.RoundedButton;
import com.dalvirel.senaptecremote.presentation.view.RoundedButtonPause;

public final class LayoutGameStartViewBinding implements ViewBinding {
  @NonNull
  private final GameStartView rootView;

  @NonNull
  public final RoundedButton btnMainMenu;

  @NonNull
  public final RoundedButtonPause btnStart;

  private LayoutGameStartViewBinding(@NonNull GameStartView rootView,
      @NonNull RoundedButton btnMainMenu, @NonNull RoundedButtonPause btnStart) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.btnStart = btnStart;
  }

  @Override
  @NonNull
  public GameStartView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameStartViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameStartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below, not the inflater, attaches the root, and only when attachToParent is true;
    // parent must be non-null then.
    View root = inflater.inflate(R.layout.layout_game_start_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameStartViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnMainMenu;
      // The search covers only views under rootView, so a btnMainMenu elsewhere, such as in the
      // game menu layout, is not picked up when rootView is this layout's own root.
      RoundedButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.btnStart;
      RoundedButtonPause btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a GameStartView.
      return new LayoutGameStartViewBinding((GameStartView) rootView, btnMainMenu, btnStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the layout_game_menu_view layout: a GameMenuView root with a
 * RoundedButton, btnMainMenu, and two RoundedButtonPause children, btnRestart and btnResume. bind
 * checks btnMainMenu, btnRestart and btnResume in that order. It calls the private constructor
 * only when all three are present.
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
import com.dalvirel.senaptecremote.presentation.view.GameMenuView;
import com.dalvirel.senaptecremote.presentation.view.RoundedButton;
import com.dalvirel.senaptecremote.presentation.view.RoundedButtonPause;

public final class LayoutGameMenuViewBinding implements ViewBinding {
  @NonNull
  private final GameMenuView rootView;

  @NonNull
  public final RoundedButton btnMainMenu;

  @NonNull
  public final RoundedButtonPause btnRestart;

  @NonNull
  public final RoundedButtonPause btnResume;

  private LayoutGameMenuViewBinding(@NonNull GameMenuView rootView,
      @NonNull RoundedButton btnMainMenu, @NonNull RoundedButtonPause btnRestart,
      @NonNull RoundedButtonPause btnResume) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.btnRestart = btnRestart;
    this.btnResume = btnResume;
  }

  @Override
  @NonNull
  public GameMenuView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the root is added to parent below only when attachToParent is
    // true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_game_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameMenuViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnMainMenu;
      // The found view is cast to RoundedButton on assignment, so a btnMainMenu of another class
      // throws ClassCastException instead of being treated as missing.
      RoundedButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      // btnRestart and btnResume are cast to RoundedButtonPause, a different class from
      // btnMainMenu, so the layout cannot swap the two classes without changing these fields.
      RoundedButtonPause btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnResume;
      RoundedButtonPause btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a GameMenuView.
      return new LayoutGameMenuViewBinding((GameMenuView) rootView, btnMainMenu, btnRestart,
          btnResume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the pause overlay's three buttons, with a root that must be a
 * LayoutLayerPause. inflate builds the layout_game_flow_pause tree, adds it to a parent if asked,
 * and passes the root to bind. bind looks up the main-menu, restart and resume buttons in that
 * order. It builds the holder only when all three exist and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerPause;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButtonPauseMenu;

public final class LayoutGameFlowPauseBinding implements ViewBinding {
  @NonNull
  private final LayoutLayerPause rootView;

  @NonNull
  public final RoundedButton btnMainMenu;

  /**
   * The restart and resume buttons are RoundedButtonPauseMenu, while the main-menu button is a
   * plain RoundedButton. A change to the layout must keep these view classes, or the typed lookups
   * fail.
   */
  @NonNull
  public final RoundedButtonPauseMenu btnRestart;

  @NonNull
  public final RoundedButtonPauseMenu btnResume;

  private LayoutGameFlowPauseBinding(@NonNull LayoutLayerPause rootView,
      @NonNull RoundedButton btnMainMenu, @NonNull RoundedButtonPauseMenu btnRestart,
      @NonNull RoundedButtonPauseMenu btnResume) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.btnRestart = btnRestart;
    this.btnResume = btnResume;
  }

  @Override
  @NonNull
  public LayoutLayerPause getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameFlowPauseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameFlowPauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params here. Attaching happens just below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_game_flow_pause, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameFlowPauseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup, so the message
    // names the exact view.
    missingId: {
      id = R.id.btnMainMenu;
      RoundedButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      RoundedButtonPauseMenu btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnResume;
      RoundedButtonPauseMenu btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException if the layout's top element is not a
      // LayoutLayerPause.
      return new LayoutGameFlowPauseBinding((LayoutLayerPause) rootView, btnMainMenu, btnRestart,
          btnResume);
    }
    // This is reached only through a break. The id is turned into its resource name before it goes
    // into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_game_flow_countdown layout, whose root is a LayoutLayerCountdown containing a
 * RoundedButton, a background ImageView and two TextViews. Both inflate overloads reach bind. bind
 * resolves the four children by id in order and builds the binding only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing id, so a binding never holds
 * a null field.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerCountdown;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton;

public final class LayoutGameFlowCountdownBinding implements ViewBinding {
  @NonNull
  private final LayoutLayerCountdown rootView;

  /**
   * These four fields are final and non-null, because bind constructs the binding only after every
   * lookup has returned a view.
   */
  @NonNull
  public final RoundedButton btnMainMenu;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final TextView textViewCountdown;

  @NonNull
  public final TextView textViewRemote;

  private LayoutGameFlowCountdownBinding(@NonNull LayoutLayerCountdown rootView,
      @NonNull RoundedButton btnMainMenu, @NonNull ImageView imageViewBackground,
      @NonNull TextView textViewCountdown, @NonNull TextView textViewRemote) {
    this.rootView = rootView;
    this.btnMainMenu = btnMainMenu;
    this.imageViewBackground = imageViewBackground;
    this.textViewCountdown = textViewCountdown;
    this.textViewRemote = textViewRemote;
  }

  @Override
  @NonNull
  public LayoutLayerCountdown getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameFlowCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameFlowCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from the parent while leaving it
    // unattached until addView. That step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_game_flow_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameFlowCountdownBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView in this order, so when
      // textViewCountdown and textViewRemote are both absent, the exception names
      // textViewCountdown.
      id = R.id.btnMainMenu;
      RoundedButton btnMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMainMenu == null) {
        break missingId;
      }

      id = R.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      id = R.id.textViewCountdown;
      TextView textViewCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountdown == null) {
        break missingId;
      }

      id = R.id.textViewRemote;
      TextView textViewRemote = ViewBindings.findChildViewById(rootView, id);
      if (textViewRemote == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. A root that is not a LayoutLayerCountdown
      // makes this cast throw ClassCastException.
      return new LayoutGameFlowCountdownBinding((LayoutLayerCountdown) rootView, btnMainMenu,
          imageViewBackground, textViewCountdown, textViewRemote);
    }
    // id still holds the resource id that failed. getResourceName converts it so the message names
    // the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

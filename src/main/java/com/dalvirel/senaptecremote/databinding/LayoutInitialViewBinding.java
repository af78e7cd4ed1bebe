/*
 * Binds the views of the initial screen layout, whose root is a RelativeLayout, to typed fields:
 * connect, disconnect and Bluetooth buttons, two image views and three text views. Callers get an
 * instance either from inflate, which builds the layout and then hands it to bind, or from bind
 * directly on a view tree that already exists. bind looks up each child by ID in a fixed order and
 * stops at the first one that is absent, so every field of a constructed binding is non-null.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dalvirel.senaptecremote.R;

public final class LayoutInitialViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton connectToStationButton;

  @NonNull
  public final MaterialButton disconnectFromStationButton;

  @NonNull
  public final ImageView imageViewAdv;

  @NonNull
  public final ImageView qrView;

  @NonNull
  public final TextView textViewRemoteControlState;

  @NonNull
  public final TextView textViewServicesState;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final MaterialButton turnOnBluetooth;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutInitialViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton connectToStationButton,
      @NonNull MaterialButton disconnectFromStationButton, @NonNull ImageView imageViewAdv,
      @NonNull ImageView qrView, @NonNull TextView textViewRemoteControlState,
      @NonNull TextView textViewServicesState, @NonNull TextView textViewTitle,
      @NonNull MaterialButton turnOnBluetooth) {
    this.rootView = rootView;
    this.connectToStationButton = connectToStationButton;
    this.disconnectFromStationButton = disconnectFromStationButton;
    this.imageViewAdv = imageViewAdv;
    this.qrView = qrView;
    this.textViewRemoteControlState = textViewRemoteControlState;
    this.textViewServicesState = textViewServicesState;
    this.textViewTitle = textViewTitle;
    this.turnOnBluetooth = turnOnBluetooth;
  }

  /**
   * Returns the RelativeLayout that was passed to bind, which is the view a caller adds to a
   * window or parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInitialViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInitialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout parameters that
    // suit parent without adding the view. Attaching is then done explicitly by addView below,
    // before bind runs.
    View root = inflater.inflate(R.layout.layout_initial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInitialViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break out of the labeled block it names
    // the view that was missing.
    int id;
    // Each lookup breaks out on null; reaching the end of the block means all eight views were
    // found.
    missingId: {
      id = R.id.connectToStationButton;
      MaterialButton connectToStationButton = ViewBindings.findChildViewById(rootView, id);
      if (connectToStationButton == null) {
        break missingId;
      }

      id = R.id.disconnectFromStationButton;
      MaterialButton disconnectFromStationButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectFromStationButton == null) {
        break missingId;
      }

      id = R.id.imageViewAdv;
      ImageView imageViewAdv = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAdv == null) {
        break missingId;
      }

      id = R.id.qrView;
      ImageView qrView = ViewBindings.findChildViewById(rootView, id);
      if (qrView == null) {
        break missingId;
      }

      id = R.id.textViewRemoteControlState;
      TextView textViewRemoteControlState = ViewBindings.findChildViewById(rootView, id);
      if (textViewRemoteControlState == null) {
        break missingId;
      }

      id = R.id.textViewServicesState;
      TextView textViewServicesState = ViewBindings.findChildViewById(rootView, id);
      if (textViewServicesState == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.turnOnBluetooth;
      MaterialButton turnOnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (turnOnBluetooth == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new LayoutInitialViewBinding((RelativeLayout) rootView, connectToStationButton,
          disconnectFromStationButton, imageViewAdv, qrView, textViewRemoteControlState,
          textViewServicesState, textViewTitle, turnOnBluetooth);
    }
    // The message carries the full resource name, such as "com.dalvirel.senaptecremote:id/qrView",
    // so the missing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

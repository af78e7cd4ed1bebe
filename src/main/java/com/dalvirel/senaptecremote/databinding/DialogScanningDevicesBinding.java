/*
 * Gives typed access to the dialog_scanning_devices layout's ListView and ProgressBar. Both
 * inflate overloads turn the layout into views and pass the root to bind. bind finds the two
 * children and calls the private constructor, so an instance exists only when both were found and
 * the root is a ConstraintLayout.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;

public final class DialogScanningDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView discoveredDevicesListView;

  @NonNull
  public final ProgressBar scanningDevicesProgressBar;

  private DialogScanningDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView discoveredDevicesListView,
      @NonNull ProgressBar scanningDevicesProgressBar) {
    this.rootView = rootView;
    this.discoveredDevicesListView = discoveredDevicesListView;
    this.scanningDevicesProgressBar = scanningDevicesProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanningDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanningDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but never attaches, so layout params come from parent while the add
    // is done below only on request; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_scanning_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanningDevicesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.discoveredDevicesListView;
      ListView discoveredDevicesListView = ViewBindings.findChildViewById(rootView, id);
      if (discoveredDevicesListView == null) {
        break missingId;
      }

      id = R.id.scanningDevicesProgressBar;
      ProgressBar scanningDevicesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanningDevicesProgressBar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the layout root is not a ConstraintLayout.
      return new DialogScanningDevicesBinding((ConstraintLayout) rootView, discoveredDevicesListView,
          scanningDevicesProgressBar);
    }
    // Reached only by a break, with id holding the lookup that failed; if only the progress bar is
    // missing, the message names scanningDevicesProgressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

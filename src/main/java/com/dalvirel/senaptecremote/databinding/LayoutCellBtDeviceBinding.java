/*
 * Gives typed access to the layout_cell_bt_device layout, a LinearLayout holding an ImageView and
 * a TextView. Inflation always goes through bind, which checks the icon first and then the title
 * before calling the private constructor, so both fields are non-null once an instance exists.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;

public final class LayoutCellBtDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewTransportIcon;

  @NonNull
  public final TextView textViewTitle;

  private LayoutCellBtDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewTransportIcon, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewTransportIcon = imageViewTransportIcon;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCellBtDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCellBtDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here; the root is added below, and only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_cell_bt_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCellBtDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.imageViewTransportIcon;
      ImageView imageViewTransportIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransportIcon == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the inflated or passed view is not a
      // LinearLayout.
      return new LayoutCellBtDeviceBinding((LinearLayout) rootView, imageViewTransportIcon,
          textViewTitle);
    }
    // If neither child is present, only imageViewTransportIcon is reported, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the hdmi_layout layout, whose ConstraintLayout root holds two buttons, two ImageViews, two
 * KHCustomTextViews and two nested ConstraintLayouts. inflate hands the inflated root to bind.
 * bind finds each of the eight children by id, and a binding is created only if none is missing.
 * Otherwise the first absent id, in lookup order, is reported through a NullPointerException.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class HdmiLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eight public fields are final and never null on an existing binding, because any failed
   * lookup in bind throws before construction.
   */
  @NonNull
  public final ImageView bigscreenStatusImage;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final ImageView tabletStatusImage;

  @NonNull
  public final KHCustomTextView useBigScreenMessage;

  @NonNull
  public final ConstraintLayout useBigscreenLayout;

  @NonNull
  public final ConstraintLayout useTabletLayout;

  @NonNull
  public final KHCustomTextView useTabletMessage;

  private HdmiLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bigscreenStatusImage, @NonNull Button btnBack, @NonNull Button btnStart,
      @NonNull ImageView tabletStatusImage, @NonNull KHCustomTextView useBigScreenMessage,
      @NonNull ConstraintLayout useBigscreenLayout, @NonNull ConstraintLayout useTabletLayout,
      @NonNull KHCustomTextView useTabletMessage) {
    this.rootView = rootView;
    this.bigscreenStatusImage = bigscreenStatusImage;
    this.btnBack = btnBack;
    this.btnStart = btnStart;
    this.tabletStatusImage = tabletStatusImage;
    this.useBigScreenMessage = useBigScreenMessage;
    this.useBigscreenLayout = useBigscreenLayout;
    this.useTabletLayout = useTabletLayout;
    this.useTabletMessage = useTabletMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HdmiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HdmiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with false so the root takes layout params from it without being attached.
    // addView then attaches it only when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.hdmi_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HdmiLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // findChildViewById searches the views below rootView, not rootView itself. Lookups go in
      // this sequence, so if btnStart and use_tablet_layout are both absent, btnStart is the one
      // reported.
      id = R.id.bigscreen_status_image;
      ImageView bigscreenStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (bigscreenStatusImage == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.tablet_status_image;
      ImageView tabletStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (tabletStatusImage == null) {
        break missingId;
      }

      id = R.id.use_big_screen_message;
      KHCustomTextView useBigScreenMessage = ViewBindings.findChildViewById(rootView, id);
      if (useBigScreenMessage == null) {
        break missingId;
      }

      id = R.id.use_bigscreen_layout;
      // The nested layouts are fetched like any other child. Their type is fixed by the field
      // declaration, so a view with this id must be a ConstraintLayout.
      ConstraintLayout useBigscreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (useBigscreenLayout == null) {
        break missingId;
      }

      id = R.id.use_tablet_layout;
      ConstraintLayout useTabletLayout = ViewBindings.findChildViewById(rootView, id);
      if (useTabletLayout == null) {
        break missingId;
      }

      id = R.id.use_tablet_message;
      KHCustomTextView useTabletMessage = ViewBindings.findChildViewById(rootView, id);
      if (useTabletMessage == null) {
        break missingId;
      }

      // Constructed only after all eight lookups succeed. The root must be a ConstraintLayout or
      // this cast throws ClassCastException.
      return new HdmiLayoutBinding((ConstraintLayout) rootView, bigscreenStatusImage, btnBack,
          btnStart, tabletStatusImage, useBigScreenMessage, useBigscreenLayout, useTabletLayout,
          useTabletMessage);
    }
    // id holds the resource id whose lookup broke out of the block. Its resource name makes the
    // exception message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

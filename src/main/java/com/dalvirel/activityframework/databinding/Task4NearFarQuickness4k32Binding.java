/*
 * Gives typed access to the task4_near_far_quickness_4k_32 layout, whose root is a RelativeLayout
 * holding one ImageView. Inflating always goes through bind, which finds the image once by id and
 * either returns the binding or throws an error that names the missing id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;

public final class Task4NearFarQuickness4k32Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set only from the lookup of R.id.near_far_image in bind, and never null once construction
   * succeeds.
   */
  @NonNull
  public final ImageView nearFarImage;

  private Task4NearFarQuickness4k32Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView nearFarImage) {
    this.rootView = rootView;
    this.nearFarImage = nearFarImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task4NearFarQuickness4k32Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuickness4k32Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate the root's layout params, because attach is false.
    // Adding the root to the parent happens separately below, and only when requested, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_4k_32, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuickness4k32Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.near_far_image;
      ImageView nearFarImage = ViewBindings.findChildViewById(rootView, id);
      if (nearFarImage == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a RelativeLayout. A view of any other type passed
      // to bind throws a ClassCastException here.
      return new Task4NearFarQuickness4k32Binding((RelativeLayout) rootView, nearFarImage);
    }
    // Converts the recorded id into its package:type/entry name, for example an entry ending in
    // id/near_far_image, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

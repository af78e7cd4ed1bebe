/*
 * Gives typed access to the task4_near_far_quickness_1k layout, whose root is a RelativeLayout
 * holding a single ImageView. Both inflate overloads end in bind, which looks up the image by id
 * once and then either builds the binding or throws an error that names the missing id.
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

public final class Task4NearFarQuickness1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up in bind from R.id.near_far_image. A built binding never holds null here, because
   * bind throws instead of constructing without it.
   */
  @NonNull
  public final ImageView nearFarImage;

  private Task4NearFarQuickness1kBinding(@NonNull RelativeLayout rootView,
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
  public static Task4NearFarQuickness1kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuickness1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply the root's layout params,
    // while attaching is left to the explicit addView below. Passing attachToParent as true
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuickness1kBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.near_far_image;
      ImageView nearFarImage = ViewBindings.findChildViewById(rootView, id);
      if (nearFarImage == null) {
        break missingId;
      }

      // The passed view must be a RelativeLayout, because any other root type fails this cast with
      // a ClassCastException.
      return new Task4NearFarQuickness1kBinding((RelativeLayout) rootView, nearFarImage);
    }
    // getResourceName gives the id in package:type/entry form, so a missing image is reported as a
    // name ending in id/near_far_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

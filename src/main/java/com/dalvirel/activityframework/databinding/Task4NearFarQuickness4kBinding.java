/*
 * Gives typed access to the task4_near_far_quickness_4k layout, a RelativeLayout root with one
 * ImageView child. Callers inflate or bind a view, and bind resolves the image once by id, then
 * either constructs the binding or throws with the resource name of the missing id.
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

public final class Task4NearFarQuickness4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from R.id.near_far_image during bind. It is non-null on every constructed binding
   * because bind throws first.
   */
  @NonNull
  public final ImageView nearFarImage;

  private Task4NearFarQuickness4kBinding(@NonNull RelativeLayout rootView,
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
  public static Task4NearFarQuickness4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task4NearFarQuickness4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent size the root's layout
    // params. The optional addView below then attaches the root, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.task4_near_far_quickness_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task4NearFarQuickness4kBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.near_far_image;
      ImageView nearFarImage = ViewBindings.findChildViewById(rootView, id);
      if (nearFarImage == null) {
        break missingId;
      }

      // Passing a view that is not a RelativeLayout makes this cast throw a ClassCastException.
      return new Task4NearFarQuickness4kBinding((RelativeLayout) rootView, nearFarImage);
    }
    // The message uses the full resource name, in package:type/entry form and ending in
    // id/near_far_image, rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task2_contrast_sensitivity_4k layout to typed fields. Each inflate overload builds the
 * tree and passes its root to bind. bind looks up the required contrast_sensitivity_image
 * ImageView and returns it together with the root.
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

public final class Task2ContrastSensitivity4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contrastSensitivityImage;

  private Task2ContrastSensitivity4kBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contrastSensitivityImage) {
    this.rootView = rootView;
    this.contrastSensitivityImage = contrastSensitivityImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task2ContrastSensitivity4kBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached, with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task2ContrastSensitivity4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent rather than the layout root, so
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.task2_contrast_sensitivity_4k, parent, false);
    if (attachToParent) {
      // parent has to be non-null when attachToParent is true, else NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task2ContrastSensitivity4kBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.contrast_sensitivity_image;
      ImageView contrastSensitivityImage = ViewBindings.findChildViewById(rootView, id);
      if (contrastSensitivityImage == null) {
        // The exception below will name contrast_sensitivity_image.
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new Task2ContrastSensitivity4kBinding((RelativeLayout) rootView,
          contrastSensitivityImage);
    }
    // Converts the id into package:type/entry text, e.g. <package>:id/contrast_sensitivity_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

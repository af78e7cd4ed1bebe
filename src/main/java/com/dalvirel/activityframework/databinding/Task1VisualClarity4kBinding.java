/*
 * Inflates or wraps the task1_visual_clarity_4k layout: a RelativeLayout root with two required
 * ImageViews, visualClarityImageEven and visualClarityImageOdd. Both inflate overloads pass into
 * bind. bind resolves each ID among the root's descendants in order and returns the binding only
 * when both are present. It throws naming the first missing one.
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

public final class Task1VisualClarity4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView visualClarityImageEven;

  @NonNull
  public final ImageView visualClarityImageOdd;

  private Task1VisualClarity4kBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView visualClarityImageEven, @NonNull ImageView visualClarityImageOdd) {
    this.rootView = rootView;
    this.visualClarityImageEven = visualClarityImageEven;
    this.visualClarityImageOdd = visualClarityImageOdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task1VisualClarity4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task1VisualClarity4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives correct layout params without
    // attaching. A true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.task1_visual_clarity_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task1VisualClarity4kBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // visual_clarity_image_even is looked up first. If both IDs are missing, that is the one
    // reported, since id is not advanced after the break.
    missingId: {
      id = R.id.visual_clarity_image_even;
      ImageView visualClarityImageEven = ViewBindings.findChildViewById(rootView, id);
      if (visualClarityImageEven == null) {
        break missingId;
      }

      id = R.id.visual_clarity_image_odd;
      ImageView visualClarityImageOdd = ViewBindings.findChildViewById(rootView, id);
      if (visualClarityImageOdd == null) {
        break missingId;
      }

      // Reached only after both images are found. The root cast requires a RelativeLayout.
      return new Task1VisualClarity4kBinding((RelativeLayout) rootView, visualClarityImageEven,
          visualClarityImageOdd);
    }
    // Resolves the failing ID to its resource name so the thrown message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

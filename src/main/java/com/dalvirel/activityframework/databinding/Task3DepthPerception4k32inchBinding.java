/*
 * Binds the task3_depth_perception_4k_32inch layout to typed references for its RelativeLayout
 * root and its bottom, left, right and top image views. Callers either inflate through the two
 * static inflate methods or pass an existing view to bind. Both inflate paths end in bind, which
 * looks up every image by ID and builds the instance only when none is missing. A missing view
 * raises a NullPointerException that names its resource.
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

public final class Task3DepthPerception4k32inchBinding implements ViewBinding {
  /**
   * Root view handed back by getRoot. It comes from an unchecked cast in bind, so a
   * non-RelativeLayout root throws a ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four image fields are final and are filled only by the private constructor with views bind
   * already checked for null.
   */
  @NonNull
  public final ImageView depthPerceptionImageBottom;

  @NonNull
  public final ImageView depthPerceptionImageLeft;

  @NonNull
  public final ImageView depthPerceptionImageRight;

  @NonNull
  public final ImageView depthPerceptionImageTop;

  /**
   * Only bind calls this, and only once all four images are found.
   */
  private Task3DepthPerception4k32inchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView depthPerceptionImageBottom, @NonNull ImageView depthPerceptionImageLeft,
      @NonNull ImageView depthPerceptionImageRight, @NonNull ImageView depthPerceptionImageTop) {
    this.rootView = rootView;
    this.depthPerceptionImageBottom = depthPerceptionImageBottom;
    this.depthPerceptionImageLeft = depthPerceptionImageLeft;
    this.depthPerceptionImageRight = depthPerceptionImageRight;
    this.depthPerceptionImageTop = depthPerceptionImageTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task3DepthPerception4k32inchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerception4k32inchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself here, while the parent still supplies layout params.
    // The addView below does the attaching, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_4k_32inch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerception4k32inchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code, with id left on
    // the ID that was not found.
    missingId: {
      // Lookups run bottom, left, right, top. If the first three succeed and top is absent, id
      // ends as R.id.depth_perception_image_top and the message names that resource.
      id = R.id.depth_perception_image_bottom;
      ImageView depthPerceptionImageBottom = ViewBindings.findChildViewById(rootView, id);
      if (depthPerceptionImageBottom == null) {
        break missingId;
      }

      id = R.id.depth_perception_image_left;
      ImageView depthPerceptionImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (depthPerceptionImageLeft == null) {
        break missingId;
      }

      id = R.id.depth_perception_image_right;
      ImageView depthPerceptionImageRight = ViewBindings.findChildViewById(rootView, id);
      if (depthPerceptionImageRight == null) {
        break missingId;
      }

      id = R.id.depth_perception_image_top;
      ImageView depthPerceptionImageTop = ViewBindings.findChildViewById(rootView, id);
      if (depthPerceptionImageTop == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new Task3DepthPerception4k32inchBinding((RelativeLayout) rootView,
          depthPerceptionImageBottom, depthPerceptionImageLeft, depthPerceptionImageRight,
          depthPerceptionImageTop);
    }
    // Only a break gets here. The numeric ID is turned into its resource name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

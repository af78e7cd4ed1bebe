/*
 * Binds the task3_depth_perception_1k layout to typed references for its RelativeLayout root and
 * four image views. Both inflate overloads lead into the three-argument one, which inflates
 * without attaching, adds the root to the parent when asked, and then passes the root to bind.
 * bind finds each image by ID and is the only caller of the constructor, so a binding exists only
 * when all four views were found.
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

public final class Task3DepthPerception1kBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to RelativeLayout, so a root of any other
   * type fails with a ClassCastException before any instance is built.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This and the other three image fields are final and set only from the views bind found, so
   * they keep pointing at the same views for the binding's lifetime.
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
   * Private, so bind is the only route in, and it calls this only after every lookup returned a
   * view.
   */
  private Task3DepthPerception1kBinding(@NonNull RelativeLayout rootView,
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
  public static Task3DepthPerception1kBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerception1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is left
    // to the explicit addView below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerception1kBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id always holds the ID of the lookup in progress, so after any break it names the view that
    // was absent.
    missingId: {
      // The search order is bottom, left, right, top. For example, if bottom is found but left is
      // absent, the block breaks with id set to R.id.depth_perception_image_left.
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

      // Reached only when all four lookups returned non-null views.
      return new Task3DepthPerception1kBinding((RelativeLayout) rootView,
          depthPerceptionImageBottom, depthPerceptionImageLeft, depthPerceptionImageRight,
          depthPerceptionImageTop);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

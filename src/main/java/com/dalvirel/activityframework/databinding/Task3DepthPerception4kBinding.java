/*
 * Binds the task3_depth_perception_4k layout to typed references for its RelativeLayout root and
 * four image views placed at bottom, left, right and top. The inflate overloads inflate the
 * layout, attach it to a parent only on request, and pass the root to bind. bind resolves each
 * image by ID in a fixed order and either returns a fully filled binding or throws a
 * NullPointerException naming the first missing view.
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

public final class Task3DepthPerception4kBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts its argument to RelativeLayout without a check, so another
   * root type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each image field is final and set once from the views bind found, so none of them is null on a
   * built binding.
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
   * Private; it is reached only from bind after every image lookup succeeded.
   */
  private Task3DepthPerception4kBinding(@NonNull RelativeLayout rootView,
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
  public static Task3DepthPerception4kBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerception4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false on purpose. The parent only shapes layout
    // params, and the addView below attaches it, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerception4kBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Before each lookup id is set to the ID being searched, so a break leaves it on the missing
    // view's ID.
    missingId: {
      // Checked in the order bottom, left, right, top. With only right absent, bottom and left are
      // found, then id is R.id.depth_perception_image_right when the block breaks.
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

      // Reached only when none of the four lookups returned null.
      return new Task3DepthPerception4kBinding((RelativeLayout) rootView,
          depthPerceptionImageBottom, depthPerceptionImageLeft, depthPerceptionImageRight,
          depthPerceptionImageTop);
    }
    // Reached only after a break. The resource name from the ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

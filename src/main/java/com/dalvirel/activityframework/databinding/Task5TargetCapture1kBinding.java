/*
 * Gives typed access to the task5_target_capture_1k layout, a RelativeLayout root holding nine
 * ImageViews: a center dot, plus a Landolt image and a ring image at each of four corners named
 * leftbottom, lefttop, rightbottom and righttop. bind looks up all nine by id in a fixed order.
 * The first one missing stops the search and becomes the id in the thrown message. Only when all
 * nine are found is the binding constructed, so every field of a built instance refers to a real
 * child of the root.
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

public final class Task5TargetCapture1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first in bind. If it is missing, none of the eight corner images are searched for.
   */
  @NonNull
  public final ImageView centerDot;

  /**
   * The four Landolt fields are checked after the center dot, in the order leftbottom, lefttop,
   * rightbottom, righttop.
   */
  @NonNull
  public final ImageView targetCaptureLandoltLeftbottom;

  @NonNull
  public final ImageView targetCaptureLandoltLefttop;

  @NonNull
  public final ImageView targetCaptureLandoltRightbottom;

  @NonNull
  public final ImageView targetCaptureLandoltRighttop;

  /**
   * The four ring fields are checked last, in the same corner order as the Landolt fields.
   */
  @NonNull
  public final ImageView targetCaptureRingLeftbottom;

  @NonNull
  public final ImageView targetCaptureRingLefttop;

  @NonNull
  public final ImageView targetCaptureRingRightbottom;

  @NonNull
  public final ImageView targetCaptureRingRighttop;

  /**
   * The private constructor is reached only from bind after all nine lookups succeed. The
   * parameter order must match the arguments in that call, because every parameter is an ImageView
   * and a swap would not be caught at compile time.
   */
  private Task5TargetCapture1kBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView centerDot, @NonNull ImageView targetCaptureLandoltLeftbottom,
      @NonNull ImageView targetCaptureLandoltLefttop,
      @NonNull ImageView targetCaptureLandoltRightbottom,
      @NonNull ImageView targetCaptureLandoltRighttop,
      @NonNull ImageView targetCaptureRingLeftbottom, @NonNull ImageView targetCaptureRingLefttop,
      @NonNull ImageView targetCaptureRingRightbottom,
      @NonNull ImageView targetCaptureRingRighttop) {
    this.rootView = rootView;
    this.centerDot = centerDot;
    this.targetCaptureLandoltLeftbottom = targetCaptureLandoltLeftbottom;
    this.targetCaptureLandoltLefttop = targetCaptureLandoltLefttop;
    this.targetCaptureLandoltRightbottom = targetCaptureLandoltRightbottom;
    this.targetCaptureLandoltRighttop = targetCaptureLandoltRighttop;
    this.targetCaptureRingLeftbottom = targetCaptureRingLeftbottom;
    this.targetCaptureRingLefttop = targetCaptureRingLefttop;
    this.targetCaptureRingRightbottom = targetCaptureRingRightbottom;
    this.targetCaptureRingRighttop = targetCaptureRingRighttop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task5TargetCapture1kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task5TargetCapture1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the parent only supplies the root's layout params. The addView below
    // attaches the root only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.task5_target_capture_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task5TargetCapture1kBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Each step overwrites id before its lookup, so after a break id names exactly the child that
    // failed.
    missingId: {
      id = R.id.center_dot;
      ImageView centerDot = ViewBindings.findChildViewById(rootView, id);
      if (centerDot == null) {
        break missingId;
      }

      // For example, if center_dot is found but target_capture_landolt_leftbottom is not, the
      // break leaves id at that Landolt id, and the seven remaining lookups are skipped.
      id = R.id.target_capture_landolt_leftbottom;
      ImageView targetCaptureLandoltLeftbottom = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureLandoltLeftbottom == null) {
        break missingId;
      }

      id = R.id.target_capture_landolt_lefttop;
      ImageView targetCaptureLandoltLefttop = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureLandoltLefttop == null) {
        break missingId;
      }

      id = R.id.target_capture_landolt_rightbottom;
      ImageView targetCaptureLandoltRightbottom = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureLandoltRightbottom == null) {
        break missingId;
      }

      id = R.id.target_capture_landolt_righttop;
      ImageView targetCaptureLandoltRighttop = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureLandoltRighttop == null) {
        break missingId;
      }

      id = R.id.target_capture_ring_leftbottom;
      ImageView targetCaptureRingLeftbottom = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureRingLeftbottom == null) {
        break missingId;
      }

      id = R.id.target_capture_ring_lefttop;
      ImageView targetCaptureRingLefttop = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureRingLefttop == null) {
        break missingId;
      }

      id = R.id.target_capture_ring_rightbottom;
      ImageView targetCaptureRingRightbottom = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureRingRightbottom == null) {
        break missingId;
      }

      // This is the last check. Reaching the constructor below means all nine lookups returned
      // non-null views.
      id = R.id.target_capture_ring_righttop;
      ImageView targetCaptureRingRighttop = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureRingRighttop == null) {
        break missingId;
      }

      // The root view must be a RelativeLayout, or this cast throws a ClassCastException. The
      // arguments follow the same order as the constructor's parameters.
      return new Task5TargetCapture1kBinding((RelativeLayout) rootView, centerDot,
          targetCaptureLandoltLeftbottom, targetCaptureLandoltLefttop,
          targetCaptureLandoltRightbottom, targetCaptureLandoltRighttop,
          targetCaptureRingLeftbottom, targetCaptureRingLefttop, targetCaptureRingRightbottom,
          targetCaptureRingRighttop);
    }
    // Reports only the first missing child in check order. If both center_dot and a ring image are
    // absent, the message names id/center_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

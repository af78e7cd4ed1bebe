/*
 * Gives typed access to the task5_target_capture_4k layout, a RelativeLayout root with nine
 * ImageViews: a center dot, four Landolt images and four ring images, at corners named leftbottom,
 * lefttop, rightbottom and righttop. Both inflate overloads hand the root to bind. bind resolves
 * the nine ids in a fixed sequence and aborts at the first one not found. It then throws using
 * that id's resource name, so a returned binding always has all nine views present.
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

public final class Task5TargetCapture4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The first view resolved in bind. When it is absent, the corner images are never looked up.
   */
  @NonNull
  public final ImageView centerDot;

  /**
   * The Landolt images are resolved second, in the order leftbottom, lefttop, rightbottom,
   * righttop.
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
   * The ring images are resolved last, following the same corner order as the Landolt images.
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
   * Only bind calls this constructor, after every lookup has succeeded. All nine view parameters
   * share the type ImageView, so the argument order in bind must line up with this parameter list
   * or fields would silently get the wrong views.
   */
  private Task5TargetCapture4kBinding(@NonNull RelativeLayout rootView,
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
  public static Task5TargetCapture4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task5TargetCapture4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the inflated root without adopting it. Adoption happens in
    // the addView below only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.task5_target_capture_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task5TargetCapture4kBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id always holds the id of the lookup in progress, which is what the message after the block
    // reports.
    missingId: {
      id = R.id.center_dot;
      ImageView centerDot = ViewBindings.findChildViewById(rootView, id);
      if (centerDot == null) {
        break missingId;
      }

      // Example: with center_dot present and target_capture_landolt_leftbottom missing, control
      // breaks here with id set to that Landolt id, and the remaining seven lookups never run.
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

      // The final lookup. Passing it guarantees that all nine views were found.
      id = R.id.target_capture_ring_righttop;
      ImageView targetCaptureRingRighttop = ViewBindings.findChildViewById(rootView, id);
      if (targetCaptureRingRighttop == null) {
        break missingId;
      }

      // This cast requires a RelativeLayout root, and the nine views are passed in the
      // constructor's parameter order.
      return new Task5TargetCapture4kBinding((RelativeLayout) rootView, centerDot,
          targetCaptureLandoltLeftbottom, targetCaptureLandoltLefttop,
          targetCaptureLandoltRightbottom, targetCaptureLandoltRighttop,
          targetCaptureRingLeftbottom, targetCaptureRingLefttop, targetCaptureRingRightbottom,
          targetCaptureRingRighttop);
    }
    // Only the first failing child in check order is reported. For instance, if center_dot and
    // every ring image are missing, the message ends in id/center_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

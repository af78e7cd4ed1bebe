/*
 * Binds the task_fragment_layout layout, a ConstraintLayout root with four Button children and a
 * KHOverlayFrameLayout with id main_overlay. inflate builds the tree and calls bind. bind resolves
 * the five children in the order bottom left, bottom right, top left, top right, then the overlay,
 * and returns a holder that exposes them as public fields next to getRoot. If any child is absent,
 * binding stops with a NullPointerException that names the first missing one.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.KHOverlayFrameLayout;

public final class TaskFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBottomLeft;

  @NonNull
  public final Button btnBottomRight;

  @NonNull
  public final Button btnTopLeft;

  @NonNull
  public final Button btnTopRight;

  @NonNull
  public final KHOverlayFrameLayout mainOverlay;

  private TaskFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBottomLeft, @NonNull Button btnBottomRight, @NonNull Button btnTopLeft,
      @NonNull Button btnTopRight, @NonNull KHOverlayFrameLayout mainOverlay) {
    this.rootView = rootView;
    this.btnBottomLeft = btnBottomLeft;
    this.btnBottomRight = btnBottomRight;
    this.btnTopLeft = btnTopLeft;
    this.btnTopRight = btnTopRight;
    this.mainOverlay = mainOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no parent layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, because inflation never attaches. addView below
    // attaches on request, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.task_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFragmentLayoutBinding bind(@NonNull View rootView) {
    // The id of the first view not found is kept for the error message.
    int id;
    // Each step stores its id before the lookup, so breaking out of the labeled block leaves id
    // holding the missing one. For example, if btn_top_left is absent, id is R.id.btn_top_left,
    // btn_top_right and main_overlay are never searched, and the message names btn_top_left.
    missingId: {
      id = R.id.btn_bottom_left;
      Button btnBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomLeft == null) {
        break missingId;
      }

      id = R.id.btn_bottom_right;
      Button btnBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomRight == null) {
        break missingId;
      }

      id = R.id.btn_top_left;
      Button btnTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnTopLeft == null) {
        break missingId;
      }

      id = R.id.btn_top_right;
      Button btnTopRight = ViewBindings.findChildViewById(rootView, id);
      if (btnTopRight == null) {
        break missingId;
      }

      id = R.id.main_overlay;
      KHOverlayFrameLayout mainOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mainOverlay == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. rootView must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new TaskFragmentLayoutBinding((ConstraintLayout) rootView, btnBottomLeft,
          btnBottomRight, btnTopLeft, btnTopRight, mainOverlay);
    }
    // Runs only after a break, turning the recorded id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

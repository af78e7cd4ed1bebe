/*
 * Gives typed access to the views of the task7_multi_obj_tracking_okclick layout: a RelativeLayout
 * root holding three ImageViews and a KHCustomTextView. Either inflate overload builds the view
 * tree and passes its root to bind. bind can also be used on a tree inflated elsewhere; it finds
 * each required child by id and then calls the private constructor. The binding keeps only these
 * final references.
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
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task7MultiObjTrackingOkclickBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView motLeft;

  @NonNull
  public final ImageView motRight;

  @NonNull
  public final ImageView movingFinger;

  @NonNull
  public final KHCustomTextView startButton;

  private Task7MultiObjTrackingOkclickBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView motLeft, @NonNull ImageView motRight, @NonNull ImageView movingFinger,
      @NonNull KHCustomTextView startButton) {
    this.rootView = rootView;
    this.motLeft = motLeft;
    this.motRight = motRight;
    this.movingFinger = movingFinger;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task7MultiObjTrackingOkclickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task7MultiObjTrackingOkclickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater give the root layout parameters
    // from parent while still returning the layout's own root. With true it would return parent
    // instead, which bind could not use.
    View root = inflater.inflate(R.layout.task7_multi_obj_tracking_okclick, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task7MultiObjTrackingOkclickBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the first id that was not
    // found. If mot_left is found but mot_right is not, the message names mot_right and the later
    // lookups never run.
    missingId: {
      id = R.id.mot_left;
      ImageView motLeft = ViewBindings.findChildViewById(rootView, id);
      if (motLeft == null) {
        break missingId;
      }

      id = R.id.mot_right;
      ImageView motRight = ViewBindings.findChildViewById(rootView, id);
      if (motRight == null) {
        break missingId;
      }

      id = R.id.moving_finger;
      ImageView movingFinger = ViewBindings.findChildViewById(rootView, id);
      if (movingFinger == null) {
        break missingId;
      }

      id = R.id.start_button;
      KHCustomTextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      return new Task7MultiObjTrackingOkclickBinding((RelativeLayout) rootView, motLeft, motRight,
          movingFinger, startButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

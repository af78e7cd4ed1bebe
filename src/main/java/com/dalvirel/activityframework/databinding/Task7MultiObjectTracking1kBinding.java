/*
 * Binds the task7_multi_object_tracking_1k layout to public final fields; its RelativeLayout root
 * holds two KHCustomTextViews and a MultiObjectSurfaceView2. An instance is created only through
 * bind, reached directly or from either inflate overload. bind checks that all three children
 * exist before the private constructor runs, so none of the child fields of a returned binding is
 * null.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.mot.MultiObjectSurfaceView2;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task7MultiObjectTracking1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView inputButton;

  @NonNull
  public final KHCustomTextView motCrosshair;

  @NonNull
  public final MultiObjectSurfaceView2 multiObjView;

  private Task7MultiObjectTracking1kBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView inputButton, @NonNull KHCustomTextView motCrosshair,
      @NonNull MultiObjectSurfaceView2 multiObjView) {
    this.rootView = rootView;
    this.inputButton = inputButton;
    this.motCrosshair = motCrosshair;
    this.multiObjView = multiObjView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task7MultiObjectTracking1kBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root comes back detached and gets no layout parameters
    // generated from a parent; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task7MultiObjectTracking1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task7_multi_object_tracking_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task7MultiObjectTracking1kBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order input_button, mot_crosshair, multi_obj_view. The first one that
    // returns null jumps past the return to the throw, with id still set to that view's id.
    missingId: {
      id = R.id.input_button;
      KHCustomTextView inputButton = ViewBindings.findChildViewById(rootView, id);
      if (inputButton == null) {
        break missingId;
      }

      id = R.id.mot_crosshair;
      KHCustomTextView motCrosshair = ViewBindings.findChildViewById(rootView, id);
      if (motCrosshair == null) {
        break missingId;
      }

      id = R.id.multi_obj_view;
      MultiObjectSurfaceView2 multiObjView = ViewBindings.findChildViewById(rootView, id);
      if (multiObjView == null) {
        break missingId;
      }

      return new Task7MultiObjectTracking1kBinding((RelativeLayout) rootView, inputButton,
          motCrosshair, multiObjView);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry, so a
    // layout missing multi_obj_view reports that name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

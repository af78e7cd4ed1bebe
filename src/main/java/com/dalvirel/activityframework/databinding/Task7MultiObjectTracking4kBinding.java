/*
 * Binds the task7_multi_object_tracking_4k layout to typed fields: its RelativeLayout root and the
 * inputButton, motCrosshair, multiObjView and slider children. Callers either inflate a new tree
 * through one of the inflate overloads or pass an existing root to bind. Both paths end in the
 * same id checks and the private constructor, so no other code can build an instance.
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
import com.dalvirel.activityframework.task.widget.Slider;

public final class Task7MultiObjectTracking4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView inputButton;

  @NonNull
  public final KHCustomTextView motCrosshair;

  @NonNull
  public final MultiObjectSurfaceView2 multiObjView;

  @NonNull
  public final Slider slider;

  private Task7MultiObjectTracking4kBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView inputButton, @NonNull KHCustomTextView motCrosshair,
      @NonNull MultiObjectSurfaceView2 multiObjView, @NonNull Slider slider) {
    this.rootView = rootView;
    this.inputButton = inputButton;
    this.motCrosshair = motCrosshair;
    this.multiObjView = multiObjView;
    this.slider = slider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task7MultiObjectTracking4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task7MultiObjectTracking4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the returned view the layout root and
    // still applies layout parameters generated from parent. Attachment, if requested, happens
    // afterwards through addView.
    View root = inflater.inflate(R.layout.task7_multi_object_tracking_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task7MultiObjectTracking4kBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block stands in for early returns: each failed lookup breaks out to the code
    // that builds the error message, and id at that point is the id of the missing view.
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

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      return new Task7MultiObjectTracking4kBinding((RelativeLayout) rootView, inputButton,
          motCrosshair, multiObjView, slider);
    }
    // Reached only through a break, so id is always one of the four ids above; the
    // NullPointerException carries the resource name, such as package:id/slider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

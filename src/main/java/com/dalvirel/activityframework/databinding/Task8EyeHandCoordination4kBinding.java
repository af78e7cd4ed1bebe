/*
 * Binds the task8_eye_hand_coordination_4k layout to its RelativeLayout root and a single
 * PeripheralReactionView, eyeHandView. It has the same shape as the 1k binding but a separate
 * layout resource. Either inflate overload inflates the layout and calls bind, which looks up
 * eye_hand_view and throws if it is missing.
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
import com.dalvirel.activityframework.task.pr.PeripheralReactionView;

public final class Task8EyeHandCoordination4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PeripheralReactionView eyeHandView;

  private Task8EyeHandCoordination4kBinding(@NonNull RelativeLayout rootView,
      @NonNull PeripheralReactionView eyeHandView) {
    this.rootView = rootView;
    this.eyeHandView = eyeHandView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task8EyeHandCoordination4kBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and must be added to a hierarchy by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task8EyeHandCoordination4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task8_eye_hand_coordination_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task8EyeHandCoordination4kBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before the single lookup so the error path can report which view was missing.
    missingId: {
      id = R.id.eye_hand_view;
      PeripheralReactionView eyeHandView = ViewBindings.findChildViewById(rootView, id);
      if (eyeHandView == null) {
        break missingId;
      }

      return new Task8EyeHandCoordination4kBinding((RelativeLayout) rootView, eyeHandView);
    }
    // getResourceName renders the id as package:id/eye_hand_view, making the exception message
    // readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

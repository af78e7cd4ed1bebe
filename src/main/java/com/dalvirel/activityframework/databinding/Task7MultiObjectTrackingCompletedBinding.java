/*
 * Wraps the task7_multi_object_tracking_completed layout, whose root is a LinearLayout holding a
 * single required KHCustomTextView, completedText. inflate builds the tree and calls bind, which
 * checks for that one child before constructing the binding.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task7MultiObjectTrackingCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView completedText;

  private Task7MultiObjectTrackingCompletedBinding(@NonNull LinearLayout rootView,
      @NonNull KHCustomTextView completedText) {
    this.rootView = rootView;
    this.completedText = completedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task7MultiObjectTrackingCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task7MultiObjectTrackingCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task7_multi_object_tracking_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task7MultiObjectTrackingCompletedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup the block has one exit: if completed_text is absent, id still names it
    // and the throw below reports it.
    missingId: {
      id = R.id.completed_text;
      KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, id);
      if (completedText == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, or the cast throws ClassCastException.
      return new Task7MultiObjectTrackingCompletedBinding((LinearLayout) rootView, completedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task3_depth_perception_rightshoulder layout to a RelativeLayout root and one custom
 * text view. inflate inflates the layout, attaches it to a parent only on request, and passes the
 * root to bind. bind looks up the text view by ID and returns the binding, or throws a
 * NullPointerException naming the ID when the view cannot be found.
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
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task3DepthPerceptionRightshoulderBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from a cast in bind, so a root that is not a RelativeLayout
   * fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Final and set only from bind's non-null lookup result.
   */
  @NonNull
  public final KHCustomTextView rightshoulderText;

  private Task3DepthPerceptionRightshoulderBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView rightshoulderText) {
    this.rootView = rootView;
    this.rightshoulderText = rightshoulderText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task3DepthPerceptionRightshoulderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionRightshoulderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, since inflation here never attaches. The addView
    // below does that, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_rightshoulder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionRightshoulderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // With one lookup, a break always means rightshoulder_text is absent, and its ID remains in
    // id.
    missingId: {
      id = R.id.rightshoulder_text;
      KHCustomTextView rightshoulderText = ViewBindings.findChildViewById(rootView, id);
      if (rightshoulderText == null) {
        break missingId;
      }

      return new Task3DepthPerceptionRightshoulderBinding((RelativeLayout) rootView,
          rightshoulderText);
    }
    // Converts the missing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task3_depth_perception_straighton layout to a RelativeLayout root and one custom text
 * view. inflate inflates the layout, attaches it to a parent only when asked, and passes the root
 * to bind. bind finds the text view by ID and returns the binding, or throws a
 * NullPointerException naming the ID when it is missing.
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

public final class Task3DepthPerceptionStraightonBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to RelativeLayout unchecked, so another root type throws a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Final and filled only from bind's successful lookup.
   */
  @NonNull
  public final KHCustomTextView straightonText;

  private Task3DepthPerceptionStraightonBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView straightonText) {
    this.rootView = rootView;
    this.straightonText = straightonText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task3DepthPerceptionStraightonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionStraightonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params, because inflation never attaches here. The addView
    // below attaches the root, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_straighton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionStraightonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The block holds a single lookup, so any break means straighton_text is missing, with its ID
    // kept in id.
    missingId: {
      id = R.id.straighton_text;
      KHCustomTextView straightonText = ViewBindings.findChildViewById(rootView, id);
      if (straightonText == null) {
        break missingId;
      }

      return new Task3DepthPerceptionStraightonBinding((RelativeLayout) rootView, straightonText);
    }
    // The missing ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

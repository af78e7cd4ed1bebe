/*
 * Wraps the task9_go_nogo_completed layout, whose root is a LinearLayout. Both inflate overloads
 * build the tree from that resource and pass it to bind. bind finds the completed_text child and
 * returns an object holding it next to the root, reachable through the public field and getRoot.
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

public final class Task9GoNogoCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required child. bind throws instead of leaving it null.
   */
  @NonNull
  public final KHCustomTextView completedText;

  private Task9GoNogoCompletedBinding(@NonNull LinearLayout rootView,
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
  public static Task9GoNogoCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task9GoNogoCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, because inflation never attaches. addView below
    // attaches on request, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.task9_go_nogo_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task9GoNogoCompletedBinding bind(@NonNull View rootView) {
    // Searches rootView's descendants for completed_text. A missing view raises
    // NullPointerException naming the resource. rootView must also be a LinearLayout, or the cast
    // below throws ClassCastException.
    KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, R.id.completed_text);
    if (completedText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.completed_text)));
    }

    return new Task9GoNogoCompletedBinding((LinearLayout) rootView, completedText);
  }
}

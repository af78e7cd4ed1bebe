/*
 * Inflates or wraps the task1_visual_clarity_completed layout: a LinearLayout root with one
 * required KHCustomTextView, completedText. The inflate overloads pass into bind. bind looks up
 * completed_text among the root's descendants and either builds the binding or throws naming that
 * ID.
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

public final class Task1VisualClarityCompletedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView completedText;

  private Task1VisualClarityCompletedBinding(@NonNull LinearLayout rootView,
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
  public static Task1VisualClarityCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task1VisualClarityCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and parent only
    // supplies layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.task1_visual_clarity_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task1VisualClarityCompletedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one lookup is guarded here, so a break always means R.id.completed_text was not found.
    missingId: {
      id = R.id.completed_text;
      KHCustomTextView completedText = ViewBindings.findChildViewById(rootView, id);
      if (completedText == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a layout with a different top-level view class
      // throws ClassCastException.
      return new Task1VisualClarityCompletedBinding((LinearLayout) rootView, completedText);
    }
    // The resource name of completed_text goes into the exception message in place of the raw ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task1_visual_clarity_righteye layout to typed fields. inflate builds the tree and
 * hands its root to bind, which locates the one required child, center_text, and keeps it
 * alongside the root.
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

public final class Task1VisualClarityRighteyeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView centerText;

  private Task1VisualClarityRighteyeBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView centerText) {
    this.rootView = rootView;
    this.centerText = centerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task1VisualClarityRighteyeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task1VisualClarityRighteyeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root; attaching happens below by hand.
    View root = inflater.inflate(R.layout.task1_visual_clarity_righteye, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task1VisualClarityRighteyeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.center_text;
      KHCustomTextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        // id is still center_text, which the exception below reports.
        break missingId;
      }

      return new Task1VisualClarityRighteyeBinding((RelativeLayout) rootView, centerText);
    }
    // Resolves to the package:type/entry form, e.g. <package>:id/center_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

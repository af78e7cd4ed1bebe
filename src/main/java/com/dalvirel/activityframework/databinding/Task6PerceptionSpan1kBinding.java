/*
 * Gives typed access to the task6_perception_span_1k layout: an ImageView, a KHCustomTextView and
 * a PerceptionSpanView under a RelativeLayout root. The inflate overloads create the layout and
 * delegate to bind, which finds center_dot, input_button and perception_span_image in that order.
 * It returns a holder with final fields only when all three are present, and otherwise throws
 * naming the first one missing.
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
import com.dalvirel.activityframework.task.ps.PerceptionSpanView;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task6PerceptionSpan1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView centerDot;

  @NonNull
  public final KHCustomTextView inputButton;

  @NonNull
  public final PerceptionSpanView perceptionSpanImage;

  private Task6PerceptionSpan1kBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView centerDot, @NonNull KHCustomTextView inputButton,
      @NonNull PerceptionSpanView perceptionSpanImage) {
    this.rootView = rootView;
    this.centerDot = centerDot;
    this.inputButton = inputButton;
    this.perceptionSpanImage = perceptionSpanImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task6PerceptionSpan1kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task6PerceptionSpan1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that inflate returns the layout's root for bind while still taking
    // layout parameters from parent.
    View root = inflater.inflate(R.layout.task6_perception_span_1k, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task6PerceptionSpan1kBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so after a break id identifies the lookup that
      // failed.
      id = R.id.center_dot;
      ImageView centerDot = ViewBindings.findChildViewById(rootView, id);
      if (centerDot == null) {
        break missingId;
      }

      id = R.id.input_button;
      KHCustomTextView inputButton = ViewBindings.findChildViewById(rootView, id);
      if (inputButton == null) {
        break missingId;
      }

      // Reached only after center_dot and input_button were both found.
      id = R.id.perception_span_image;
      PerceptionSpanView perceptionSpanImage = ViewBindings.findChildViewById(rootView, id);
      if (perceptionSpanImage == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout for this cast to succeed.
      return new Task6PerceptionSpan1kBinding((RelativeLayout) rootView, centerDot, inputButton,
          perceptionSpanImage);
    }
    // For example, if center_dot and input_button exist but perception_span_image does not, the
    // break leaves id at perception_span_image. Its resource name then goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

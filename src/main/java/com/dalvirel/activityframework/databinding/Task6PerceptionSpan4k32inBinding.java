/*
 * Gives typed access to the task6_perception_span_4k_32in layout: center_dot, input_button,
 * perception_span_image and slider under a RelativeLayout root. Both inflate overloads create the
 * layout and pass its root to bind, which may also be called on an already inflated tree. bind
 * checks the four children in a fixed order and stops at the first one missing. Only a tree
 * holding all four yields a holder, whose fields are final.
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
import com.dalvirel.activityframework.task.widget.Slider;

public final class Task6PerceptionSpan4k32inBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView centerDot;

  @NonNull
  public final KHCustomTextView inputButton;

  @NonNull
  public final PerceptionSpanView perceptionSpanImage;

  @NonNull
  public final Slider slider;

  private Task6PerceptionSpan4k32inBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView centerDot, @NonNull KHCustomTextView inputButton,
      @NonNull PerceptionSpanView perceptionSpanImage, @NonNull Slider slider) {
    this.rootView = rootView;
    this.centerDot = centerDot;
    this.inputButton = inputButton;
    this.perceptionSpanImage = perceptionSpanImage;
    this.slider = slider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task6PerceptionSpan4k32inBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task6PerceptionSpan4k32inBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent contributes layout parameters but inflate still returns
    // the layout's own root, the view bind must receive.
    View root = inflater.inflate(R.layout.task6_perception_span_4k_32in, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task6PerceptionSpan4k32inBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before every lookup; after a break it holds the ID of the child that was
      // not found.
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

      id = R.id.perception_span_image;
      PerceptionSpanView perceptionSpanImage = ViewBindings.findChildViewById(rootView, id);
      if (perceptionSpanImage == null) {
        break missingId;
      }

      // The slider lookup runs last, only after the three earlier children were found.
      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout, and throws ClassCastException
      // otherwise.
      return new Task6PerceptionSpan4k32inBinding((RelativeLayout) rootView, centerDot, inputButton,
          perceptionSpanImage, slider);
    }
    // For example, a tree missing both perception_span_image and slider breaks at the third
    // lookup, so only perception_span_image is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

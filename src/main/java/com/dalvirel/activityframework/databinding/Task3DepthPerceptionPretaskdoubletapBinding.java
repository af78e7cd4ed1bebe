/*
 * Binds the task3_depth_perception_pretaskdoubletap layout to a RelativeLayout root and two custom
 * text views, first and second. inflate inflates the layout, attaches it to a parent only when
 * asked, and passes the root to bind. bind resolves both text views by ID in order and returns a
 * binding only when both are present; otherwise it throws a NullPointerException naming the first
 * missing ID.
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

public final class Task3DepthPerceptionPretaskdoubletapBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is cast from the view given to bind, so a non-RelativeLayout root
   * fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The two text fields are final and set only from views bind found.
   */
  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private Task3DepthPerceptionPretaskdoubletapBinding(@NonNull RelativeLayout rootView,
      @NonNull KHCustomTextView firstText, @NonNull KHCustomTextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task3DepthPerceptionPretaskdoubletapBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskdoubletapBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, while the parent still shapes layout params. The addView
    // below attaches the root, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_pretaskdoubletap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskdoubletapBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // first_text is checked before second_text. If first_text is missing, the break leaves id on
    // R.id.first_text, and second_text is never searched.
    missingId: {
      id = R.id.first_text;
      KHCustomTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      KHCustomTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Reached only once both text views were found.
      return new Task3DepthPerceptionPretaskdoubletapBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // Reached only by a break. The ID in id becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

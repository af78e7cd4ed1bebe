/*
 * Binds the task3_depth_perception_pretaskslide_last layout to a RelativeLayout root and two
 * custom text views, first and second. The inflate overloads inflate the layout, attach it to a
 * parent only when asked, and call bind. bind finds both text views by ID in order and builds the
 * binding only when both exist; otherwise it throws a NullPointerException naming the first ID not
 * found.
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

public final class Task3DepthPerceptionPretaskslideLastBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to RelativeLayout without checking, so another root type
   * throws a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both text fields are final and filled only with views bind confirmed to be non-null.
   */
  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private Task3DepthPerceptionPretaskslideLastBinding(@NonNull RelativeLayout rootView,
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
  public static Task3DepthPerceptionPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, no attaching; the root comes back on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; the parent only provides layout params. addView below attaches
    // the root, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.task3_depth_perception_pretaskslide_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task3DepthPerceptionPretaskslideLastBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // If first_text is present but second_text is absent, the second break fires with id equal to
    // R.id.second_text, and that name appears in the message.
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

      // Reached only after both lookups succeed.
      return new Task3DepthPerceptionPretaskslideLastBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // Only a break reaches this line, with id still on the ID that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

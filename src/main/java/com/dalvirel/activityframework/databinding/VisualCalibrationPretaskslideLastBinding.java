/*
 * Binds the visual_calibration_pretaskslide_last layout to a RelativeLayout root and its two
 * KHCustomTextView children, first_text and second_text. The inflate overloads build the view tree
 * and pass it to bind, which resolves both children before creating the binding. A tree that lacks
 * either id is rejected with an exception, so a binding that is returned always holds non-null
 * views.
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

public final class VisualCalibrationPretaskslideLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private VisualCalibrationPretaskslideLastBinding(@NonNull RelativeLayout rootView,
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
  public static VisualCalibrationPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisualCalibrationPretaskslideLastBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the parent's layout params while delaying attachment; the explicit
    // addView below attaches only on request, and needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.visual_calibration_pretaskslide_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisualCalibrationPretaskslideLastBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Lookups run in order, first_text and then second_text, and the first miss breaks out. For
    // example, a tree holding only first_text ends with id set to R.id.second_text.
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

      return new VisualCalibrationPretaskslideLastBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // The raw id is turned into its resource name so that the message names the missing view, and
    // this is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the layout_evaluation_task_view layout: a TouchInputView root holding a
 * RoundedButton, a plain View named evaluationTaskViewTouchDetector and an ImageView. bind checks
 * the three children in that order and builds the instance only when all are found.
 * LayoutActivityMainBinding uses it for the section it calls evaluationJoystickView.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;
import com.dalvirel.senaptecremote.presentation.view.RoundedButton;
import com.dalvirel.senaptecremote.presentation.view.TouchInputView;

public final class LayoutEvaluationTaskViewBinding implements ViewBinding {
  @NonNull
  private final TouchInputView rootView;

  @NonNull
  public final RoundedButton button;

  /**
   * Typed as plain View, so any view class with this id is accepted; only its presence is checked.
   */
  @NonNull
  public final View evaluationTaskViewTouchDetector;

  @NonNull
  public final ImageView taskImageView;

  private LayoutEvaluationTaskViewBinding(@NonNull TouchInputView rootView,
      @NonNull RoundedButton button, @NonNull View evaluationTaskViewTouchDetector,
      @NonNull ImageView taskImageView) {
    this.rootView = rootView;
    this.button = button;
    this.evaluationTaskViewTouchDetector = evaluationTaskViewTouchDetector;
    this.taskImageView = taskImageView;
  }

  @Override
  @NonNull
  public TouchInputView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEvaluationTaskViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEvaluationTaskViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView below attaches the root when asked, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_evaluation_task_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEvaluationTaskViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.button;
      RoundedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.evaluationTaskViewTouchDetector;
      View evaluationTaskViewTouchDetector = ViewBindings.findChildViewById(rootView, id);
      if (evaluationTaskViewTouchDetector == null) {
        break missingId;
      }

      id = R.id.taskImageView;
      ImageView taskImageView = ViewBindings.findChildViewById(rootView, id);
      if (taskImageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a TouchInputView.
      return new LayoutEvaluationTaskViewBinding((TouchInputView) rootView, button,
          evaluationTaskViewTouchDetector, taskImageView);
    }
    // For a view with button and evaluationTaskViewTouchDetector but no taskImageView, id is
    // R.id.taskImageView here and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

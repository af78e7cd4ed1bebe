/*
 * Gives typed access to the layout_evaluation_next_task_view layout, whose root is a GameStartView
 * holding one RoundedButtonPause, btnNext. bind finds that button and builds the instance;
 * LayoutActivityMainBinding uses it for its evaluationNextTaskView section.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;
import com.dalvirel.senaptecremote.presentation.view.GameStartView;
import com.dalvirel.senaptecremote.presentation.view.RoundedButtonPause;

public final class LayoutEvaluationNextTaskViewBinding implements ViewBinding {
  @NonNull
  private final GameStartView rootView;

  @NonNull
  public final RoundedButtonPause btnNext;

  private LayoutEvaluationNextTaskViewBinding(@NonNull GameStartView rootView,
      @NonNull RoundedButtonPause btnNext) {
    this.rootView = rootView;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public GameStartView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEvaluationNextTaskViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEvaluationNextTaskViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_evaluation_next_task_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEvaluationNextTaskViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnNext;
      // The assignment casts the found view to RoundedButtonPause, so a btnNext of another class
      // throws ClassCastException rather than being treated as missing.
      RoundedButtonPause btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root must be a GameStartView; a root of any other class throws ClassCastException.
      return new LayoutEvaluationNextTaskViewBinding((GameStartView) rootView, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

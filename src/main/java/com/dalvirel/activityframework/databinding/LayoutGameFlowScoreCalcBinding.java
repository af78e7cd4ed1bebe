/*
 * Gives typed access to the score-calculation overlay, whose one required child is the progress
 * text view. inflate builds the layout_game_flow_score_calc tree, adds it to a parent if asked,
 * and hands it to bind. bind checks for textViewProgress, casts the root to LayoutLayerScoreCalc
 * and returns the holder, or throws a NullPointerException naming the missing id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerScoreCalc;

public final class LayoutGameFlowScoreCalcBinding implements ViewBinding {
  @NonNull
  private final LayoutLayerScoreCalc rootView;

  /**
   * This is the only child this binding requires, so it is the only id that can appear in the
   * missing-view message.
   */
  @NonNull
  public final TextView textViewProgress;

  private LayoutGameFlowScoreCalcBinding(@NonNull LayoutLayerScoreCalc rootView,
      @NonNull TextView textViewProgress) {
    this.rootView = rootView;
    this.textViewProgress = textViewProgress;
  }

  @Override
  @NonNull
  public LayoutLayerScoreCalc getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameFlowScoreCalcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameFlowScoreCalcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The view is added to it just below, when
    // attachToParent asks for that.
    View root = inflater.inflate(R.layout.layout_game_flow_score_calc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameFlowScoreCalcBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // With a single lookup, a break here always means textViewProgress was not found.
    missingId: {
      id = R.id.textViewProgress;
      TextView textViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgress == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LayoutLayerScoreCalc.
      return new LayoutGameFlowScoreCalcBinding((LayoutLayerScoreCalc) rootView, textViewProgress);
    }
    // Builds the exception text from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

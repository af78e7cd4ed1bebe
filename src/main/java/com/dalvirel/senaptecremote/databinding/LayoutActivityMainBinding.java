/*
 * Binds the main activity layout, whose RelativeLayout root holds nine included sections, each
 * exposed as the binding of its own layout rather than as a raw view. bind looks up each section's
 * root view by id and at once binds it with that section's bind, so a missing child anywhere in
 * the tree stops construction. The checks run in a fixed order, from evaluationJoystickView to
 * trainingStartView, and the first failure, at this level or inside a section, is the only one
 * reported. Callers reach a section's widgets through two levels, for example
 * gameMenuView.btnResume.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;

public final class LayoutActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound as an evaluation task layout, so the view with this id must have a TouchInputView root.
   */
  @NonNull
  public final LayoutEvaluationTaskViewBinding evaluationJoystickView;

  /**
   * Bound as the next-task layout, whose root must be a GameStartView, the same class as the
   * gameStartView section's root.
   */
  @NonNull
  public final LayoutEvaluationNextTaskViewBinding evaluationNextTaskView;

  @NonNull
  public final LayoutGameMenuViewBinding gameMenuView;

  @NonNull
  public final LayoutGameScoreViewBinding gameScoreView;

  @NonNull
  public final LayoutGameStartViewBinding gameStartView;

  @NonNull
  public final LayoutInitialViewBinding initialView;

  @NonNull
  public final LayoutMotBinding mot3dLayout;

  @NonNull
  public final LayoutTouchInputViewBinding touchInputView;

  @NonNull
  public final LayoutTrainingStartViewBinding trainingStartView;

  private LayoutActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutEvaluationTaskViewBinding evaluationJoystickView,
      @NonNull LayoutEvaluationNextTaskViewBinding evaluationNextTaskView,
      @NonNull LayoutGameMenuViewBinding gameMenuView,
      @NonNull LayoutGameScoreViewBinding gameScoreView,
      @NonNull LayoutGameStartViewBinding gameStartView,
      @NonNull LayoutInitialViewBinding initialView, @NonNull LayoutMotBinding mot3dLayout,
      @NonNull LayoutTouchInputViewBinding touchInputView,
      @NonNull LayoutTrainingStartViewBinding trainingStartView) {
    this.rootView = rootView;
    this.evaluationJoystickView = evaluationJoystickView;
    this.evaluationNextTaskView = evaluationNextTaskView;
    this.gameMenuView = gameMenuView;
    this.gameScoreView = gameScoreView;
    this.gameStartView = gameStartView;
    this.initialView = initialView;
    this.mot3dLayout = mot3dLayout;
    this.touchInputView = touchInputView;
    this.trainingStartView = trainingStartView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left out of inflate so that bind always receives the layout's own root; when
    // requested, the root is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.evaluationJoystickView;
      // Found as a plain View; which class it must be is left to the nested bind.
      View evaluationJoystickView = ViewBindings.findChildViewById(rootView, id);
      if (evaluationJoystickView == null) {
        break missingId;
      }
      // A nested bind throws its own NullPointerException for its own children; if this section
      // lacks only taskImageView, the message names taskImageView and the ids after this one are
      // never looked up.
      LayoutEvaluationTaskViewBinding binding_evaluationJoystickView = LayoutEvaluationTaskViewBinding.bind(evaluationJoystickView);

      id = R.id.evaluationNextTaskView;
      View evaluationNextTaskView = ViewBindings.findChildViewById(rootView, id);
      if (evaluationNextTaskView == null) {
        break missingId;
      }
      LayoutEvaluationNextTaskViewBinding binding_evaluationNextTaskView = LayoutEvaluationNextTaskViewBinding.bind(evaluationNextTaskView);

      id = R.id.gameMenuView;
      // Both this section and gameStartView contain a btnMainMenu; each nested bind searches only
      // under the section view it is given, so the two buttons stay separate.
      View gameMenuView = ViewBindings.findChildViewById(rootView, id);
      if (gameMenuView == null) {
        break missingId;
      }
      LayoutGameMenuViewBinding binding_gameMenuView = LayoutGameMenuViewBinding.bind(gameMenuView);

      id = R.id.gameScoreView;
      View gameScoreView = ViewBindings.findChildViewById(rootView, id);
      if (gameScoreView == null) {
        break missingId;
      }
      LayoutGameScoreViewBinding binding_gameScoreView = LayoutGameScoreViewBinding.bind(gameScoreView);

      id = R.id.gameStartView;
      View gameStartView = ViewBindings.findChildViewById(rootView, id);
      if (gameStartView == null) {
        break missingId;
      }
      LayoutGameStartViewBinding binding_gameStartView = LayoutGameStartViewBinding.bind(gameStartView);

      id = R.id.initialView;
      View initialView = ViewBindings.findChildViewById(rootView, id);
      if (initialView == null) {
        break missingId;
      }
      LayoutInitialViewBinding binding_initialView = LayoutInitialViewBinding.bind(initialView);

      id = R.id.mot3dLayout;
      View mot3dLayout = ViewBindings.findChildViewById(rootView, id);
      if (mot3dLayout == null) {
        break missingId;
      }
      LayoutMotBinding binding_mot3dLayout = LayoutMotBinding.bind(mot3dLayout);

      id = R.id.touchInputView;
      View touchInputView = ViewBindings.findChildViewById(rootView, id);
      if (touchInputView == null) {
        break missingId;
      }
      LayoutTouchInputViewBinding binding_touchInputView = LayoutTouchInputViewBinding.bind(touchInputView);

      id = R.id.trainingStartView;
      View trainingStartView = ViewBindings.findChildViewById(rootView, id);
      if (trainingStartView == null) {
        break missingId;
      }
      LayoutTrainingStartViewBinding binding_trainingStartView = LayoutTrainingStartViewBinding.bind(trainingStartView);

      // The root cast throws ClassCastException unless the layout root is a RelativeLayout.
      return new LayoutActivityMainBinding((RelativeLayout) rootView,
          binding_evaluationJoystickView, binding_evaluationNextTaskView, binding_gameMenuView,
          binding_gameScoreView, binding_gameStartView, binding_initialView, binding_mot3dLayout,
          binding_touchInputView, binding_trainingStartView);
    }
    // id still holds the last id assigned before the break, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

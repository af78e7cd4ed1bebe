/*
 * Binds the main play screen: a RelativeLayout that holds the stats text, buttons, touch and score
 * surfaces, and several nested overlay layouts. inflate builds the layout_parent_view tree, adds
 * it to a parent if asked, and calls bind. bind looks up fifteen child ids in a fixed order. Right
 * after finding the background media, countdown, guide, pause and score-calc children, it hands
 * each one to that layout's own bind, so this holder exposes those as binding objects rather than
 * raw views. The first missing id throws a NullPointerException naming it. Exceptions thrown by a
 * nested bind pass up unchanged.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton;
import com.dalvirel.activityframework.tool.tools.ui.SENLivesView;
import com.dalvirel.activityframework.tool.tools.ui.SENTargetsRemainedView;
import com.dalvirel.activityframework.tool.tools.ui.SENTrialsView;

public final class LayoutParentViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a nested binding built from the child with id bgMediaView. The guide overlay's binding
   * holds a LayoutBgMediaViewBinding too, but from its own child.
   */
  @NonNull
  public final LayoutBgMediaViewBinding bgMediaView;

  @NonNull
  public final AppCompatButton btnComplete;

  @NonNull
  public final AppCompatButton btnFlip;

  @NonNull
  public final RoundedButton btnPause;

  /**
   * This is a nested binding for the countdown overlay, built by
   * LayoutGameFlowCountdownBinding.bind from the child with id layoutCountdown.
   */
  @NonNull
  public final LayoutGameFlowCountdownBinding layoutCountdown;

  /**
   * This is a nested guide-overlay binding. Its bind requires that the child with id layoutGuide
   * is a LayoutLayerGuide and holds every view that binding names.
   */
  @NonNull
  public final LayoutGameFlowGuideBinding layoutGuide;

  @NonNull
  public final SENLivesView layoutLives;

  /**
   * This is a nested pause-overlay binding. Its bind requires the layoutGuide... no: its bind
   * requires that the child with id layoutPause is a LayoutLayerPause with its three buttons.
   */
  @NonNull
  public final LayoutGameFlowPauseBinding layoutPause;

  /**
   * This is a nested score-calc binding. Its bind requires that the child with id layoutScoreCalc
   * is a LayoutLayerScoreCalc that holds textViewProgress.
   */
  @NonNull
  public final LayoutGameFlowScoreCalcBinding layoutScoreCalc;

  @NonNull
  public final SENTargetsRemainedView layoutTargetsRemained;

  @NonNull
  public final SENTrialsView layoutTrials;

  /**
   * This is typed only as View, so the lookup places no constraint on the child's class.
   */
  @NonNull
  public final View scoreCanvas;

  @NonNull
  public final TextView textViewGameStatsCentre1;

  @NonNull
  public final TextView textViewGameStatsCentre2;

  @NonNull
  public final TextView textViewGameStatsLeft1;

  /**
   * This is typed only as View, like scoreCanvas, so any view class in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View viewTouchDetector;

  private LayoutParentViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutBgMediaViewBinding bgMediaView, @NonNull AppCompatButton btnComplete,
      @NonNull AppCompatButton btnFlip, @NonNull RoundedButton btnPause,
      @NonNull LayoutGameFlowCountdownBinding layoutCountdown,
      @NonNull LayoutGameFlowGuideBinding layoutGuide, @NonNull SENLivesView layoutLives,
      @NonNull LayoutGameFlowPauseBinding layoutPause,
      @NonNull LayoutGameFlowScoreCalcBinding layoutScoreCalc,
      @NonNull SENTargetsRemainedView layoutTargetsRemained, @NonNull SENTrialsView layoutTrials,
      @NonNull View scoreCanvas, @NonNull TextView textViewGameStatsCentre1,
      @NonNull TextView textViewGameStatsCentre2, @NonNull TextView textViewGameStatsLeft1,
      @NonNull View viewTouchDetector) {
    this.rootView = rootView;
    this.bgMediaView = bgMediaView;
    this.btnComplete = btnComplete;
    this.btnFlip = btnFlip;
    this.btnPause = btnPause;
    this.layoutCountdown = layoutCountdown;
    this.layoutGuide = layoutGuide;
    this.layoutLives = layoutLives;
    this.layoutPause = layoutPause;
    this.layoutScoreCalc = layoutScoreCalc;
    this.layoutTargetsRemained = layoutTargetsRemained;
    this.layoutTrials = layoutTrials;
    this.scoreCanvas = scoreCanvas;
    this.textViewGameStatsCentre1 = textViewGameStatsCentre1;
    this.textViewGameStatsCentre2 = textViewGameStatsCentre2;
    this.textViewGameStatsLeft1 = textViewGameStatsLeft1;
    this.viewTouchDetector = viewTouchDetector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutParentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutParentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; the view is added to it just below, when
    // attachToParent asks for that.
    View root = inflater.inflate(R.layout.layout_parent_view, parent, false);
    // This needs a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutParentViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The lookups run in the order the fields are declared. If several views are missing, the
    // message names whichever comes first, for example btnComplete before btnFlip.
    missingId: {
      id = R.id.bgMediaView;
      View bgMediaView = ViewBindings.findChildViewById(rootView, id);
      if (bgMediaView == null) {
        break missingId;
      }
      // The nested bind runs before btnComplete is looked up, so an error inside the background
      // layout appears even if later views are also missing.
      LayoutBgMediaViewBinding binding_bgMediaView = LayoutBgMediaViewBinding.bind(bgMediaView);

      id = R.id.btnComplete;
      AppCompatButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btnFlip;
      AppCompatButton btnFlip = ViewBindings.findChildViewById(rootView, id);
      if (btnFlip == null) {
        break missingId;
      }

      id = R.id.btnPause;
      RoundedButton btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.layoutCountdown;
      View layoutCountdown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountdown == null) {
        break missingId;
      }
      // An exception from the countdown binding passes up from here, before the guide, pause and
      // score-calc overlays are checked.
      LayoutGameFlowCountdownBinding binding_layoutCountdown = LayoutGameFlowCountdownBinding.bind(layoutCountdown);

      id = R.id.layoutGuide;
      View layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }
      // If a child of the guide overlay is missing, the guide binding throws its own
      // NullPointerException naming that inner id, not R.id.layoutGuide.
      LayoutGameFlowGuideBinding binding_layoutGuide = LayoutGameFlowGuideBinding.bind(layoutGuide);

      id = R.id.layoutLives;
      SENLivesView layoutLives = ViewBindings.findChildViewById(rootView, id);
      if (layoutLives == null) {
        break missingId;
      }

      id = R.id.layoutPause;
      View layoutPause = ViewBindings.findChildViewById(rootView, id);
      if (layoutPause == null) {
        break missingId;
      }
      // The pause overlay is bound here. Its missing-view message names the pause layout's own
      // ids.
      LayoutGameFlowPauseBinding binding_layoutPause = LayoutGameFlowPauseBinding.bind(layoutPause);

      id = R.id.layoutScoreCalc;
      View layoutScoreCalc = ViewBindings.findChildViewById(rootView, id);
      if (layoutScoreCalc == null) {
        break missingId;
      }
      // The score-calc overlay is bound here. If its progress text is absent, the message names
      // textViewProgress.
      LayoutGameFlowScoreCalcBinding binding_layoutScoreCalc = LayoutGameFlowScoreCalcBinding.bind(layoutScoreCalc);

      id = R.id.layoutTargetsRemained;
      SENTargetsRemainedView layoutTargetsRemained = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetsRemained == null) {
        break missingId;
      }

      id = R.id.layoutTrials;
      SENTrialsView layoutTrials = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrials == null) {
        break missingId;
      }

      id = R.id.scoreCanvas;
      View scoreCanvas = ViewBindings.findChildViewById(rootView, id);
      if (scoreCanvas == null) {
        break missingId;
      }

      id = R.id.textViewGameStatsCentre1;
      TextView textViewGameStatsCentre1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewGameStatsCentre1 == null) {
        break missingId;
      }

      id = R.id.textViewGameStatsCentre2;
      TextView textViewGameStatsCentre2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewGameStatsCentre2 == null) {
        break missingId;
      }

      id = R.id.textViewGameStatsLeft1;
      TextView textViewGameStatsLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewGameStatsLeft1 == null) {
        break missingId;
      }

      id = R.id.viewTouchDetector;
      View viewTouchDetector = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchDetector == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's top element is not a RelativeLayout.
      return new LayoutParentViewBinding((RelativeLayout) rootView, binding_bgMediaView,
          btnComplete, btnFlip, btnPause, binding_layoutCountdown, binding_layoutGuide,
          layoutLives, binding_layoutPause, binding_layoutScoreCalc, layoutTargetsRemained,
          layoutTrials, scoreCanvas, textViewGameStatsCentre1, textViewGameStatsCentre2,
          textViewGameStatsLeft1, viewTouchDetector);
    }
    // This is reached only through a break, with id set to the outer lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

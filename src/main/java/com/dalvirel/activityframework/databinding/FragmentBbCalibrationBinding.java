/*
 * Holds typed references to the views of the fragment_bb_calibration layout, so callers reach them
 * as fields instead of repeated lookups. A binding is obtained through inflate, which builds the
 * view tree from the layout and can add it to a parent. Every path ends in bind, which resolves
 * each required child by its ID and passes them all to the private constructor. Construction
 * either gives a binding whose view fields are all non-null or throws, so code using the fields
 * need not null-check them. The object only stores references and keeps no other state.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;

/**
 * Implements ViewBinding so generic code can ask any binding for its root through getRoot.
 * Instances come only from the static factories, because the constructor is private.
 */
public final class FragmentBbCalibrationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the view it was given,
   * so it is the same object as that argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every view field is final and is set once, from the lookups done in bind. If the tree is later
   * changed at runtime, for example a view is removed or replaced, these fields still point at the
   * original objects.
   */
  @NonNull
  public final ImageView balanceBoardDoubleLeftBoardBottomLeft;

  @NonNull
  public final ImageView balanceBoardDoubleLeftBoardBottomRight;

  @NonNull
  public final ImageView balanceBoardDoubleLeftBoardTopLeft;

  @NonNull
  public final ImageView balanceBoardDoubleLeftBoardTopRight;

  @NonNull
  public final ImageView balanceBoardDoubleRightBoardBottomLeft;

  @NonNull
  public final ImageView balanceBoardDoubleRightBoardBottomRight;

  @NonNull
  public final ImageView balanceBoardDoubleRightBoardTopLeft;

  @NonNull
  public final ImageView balanceBoardDoubleRightBoardTopRight;

  /**
   * Guidelines are ConstraintLayout helper views but are looked up like any other view. A layout
   * that drops one makes bind throw, even if no code reads this field.
   */
  @NonNull
  public final Guideline balanceBoardHorizontalGuidelineSingle;

  @NonNull
  public final Guideline balanceBoardHorizontalQuarter1GuidelineDouble;

  @NonNull
  public final Guideline balanceBoardHorizontalQuarter2GuidelineDouble;

  @NonNull
  public final Guideline balanceBoardHorizontalQuarter3GuidelineDouble;

  @NonNull
  public final ImageView balanceBoardSingleBottomLeft;

  @NonNull
  public final ImageView balanceBoardSingleBottomRight;

  @NonNull
  public final ImageView balanceBoardSingleTopLeft;

  @NonNull
  public final ImageView balanceBoardSingleTopRight;

  @NonNull
  public final Guideline balanceBoardVerticalGuidelineDouble;

  @NonNull
  public final Guideline balanceBoardVerticalGuidelineSingle;

  /**
   * Typed as TextView, so the view with this ID may be any TextView subclass. A view of an
   * unrelated class fails when bind assigns it.
   */
  @NonNull
  public final TextView bbState;

  @NonNull
  public final LinearLayout boardConfig;

  /**
   * The two radio buttons and their group are found independently by ID. The binding does not link
   * them or check that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton boardConfigCheckDouble;

  @NonNull
  public final RadioGroup boardConfigCheckGroup;

  @NonNull
  public final RadioButton boardConfigCheckSingle;

  /**
   * Both configuration layouts are required in the tree at the same time. bind fails if either is
   * absent, whichever one the screen shows.
   */
  @NonNull
  public final ConstraintLayout boardConfigDoubleLayout;

  @NonNull
  public final ConstraintLayout boardConfigSingleLayout;

  @NonNull
  public final Button calibrationActionButton;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Guideline guideline;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View leftMenuHorizontalDivider;

  @NonNull
  public final Guideline leftPanelHorizontalGuideline;

  @NonNull
  public final ConstraintLayout toolDataContainer;

  @NonNull
  public final ConstraintLayout yourScoreContainer;

  @NonNull
  public final LinearLayout yourScoreLayout;

  /**
   * Only bind calls this, after confirming each argument is non-null. Many parameters share a
   * type, so the argument order in bind must match this parameter order exactly. A swap would
   * still compile but would store the wrong view in a field.
   */
  private FragmentBbCalibrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView balanceBoardDoubleLeftBoardBottomLeft,
      @NonNull ImageView balanceBoardDoubleLeftBoardBottomRight,
      @NonNull ImageView balanceBoardDoubleLeftBoardTopLeft,
      @NonNull ImageView balanceBoardDoubleLeftBoardTopRight,
      @NonNull ImageView balanceBoardDoubleRightBoardBottomLeft,
      @NonNull ImageView balanceBoardDoubleRightBoardBottomRight,
      @NonNull ImageView balanceBoardDoubleRightBoardTopLeft,
      @NonNull ImageView balanceBoardDoubleRightBoardTopRight,
      @NonNull Guideline balanceBoardHorizontalGuidelineSingle,
      @NonNull Guideline balanceBoardHorizontalQuarter1GuidelineDouble,
      @NonNull Guideline balanceBoardHorizontalQuarter2GuidelineDouble,
      @NonNull Guideline balanceBoardHorizontalQuarter3GuidelineDouble,
      @NonNull ImageView balanceBoardSingleBottomLeft,
      @NonNull ImageView balanceBoardSingleBottomRight,
      @NonNull ImageView balanceBoardSingleTopLeft,
      @NonNull ImageView balanceBoardSingleTopRight,
      @NonNull Guideline balanceBoardVerticalGuidelineDouble,
      @NonNull Guideline balanceBoardVerticalGuidelineSingle, @NonNull TextView bbState,
      @NonNull LinearLayout boardConfig, @NonNull RadioButton boardConfigCheckDouble,
      @NonNull RadioGroup boardConfigCheckGroup, @NonNull RadioButton boardConfigCheckSingle,
      @NonNull ConstraintLayout boardConfigDoubleLayout,
      @NonNull ConstraintLayout boardConfigSingleLayout, @NonNull Button calibrationActionButton,
      @NonNull Button exitButton, @NonNull Guideline guideline,
      @NonNull View leftMenuHorizontalDivider, @NonNull Guideline leftPanelHorizontalGuideline,
      @NonNull ConstraintLayout toolDataContainer, @NonNull ConstraintLayout yourScoreContainer,
      @NonNull LinearLayout yourScoreLayout) {
    this.rootView = rootView;
    this.balanceBoardDoubleLeftBoardBottomLeft = balanceBoardDoubleLeftBoardBottomLeft;
    this.balanceBoardDoubleLeftBoardBottomRight = balanceBoardDoubleLeftBoardBottomRight;
    this.balanceBoardDoubleLeftBoardTopLeft = balanceBoardDoubleLeftBoardTopLeft;
    this.balanceBoardDoubleLeftBoardTopRight = balanceBoardDoubleLeftBoardTopRight;
    this.balanceBoardDoubleRightBoardBottomLeft = balanceBoardDoubleRightBoardBottomLeft;
    this.balanceBoardDoubleRightBoardBottomRight = balanceBoardDoubleRightBoardBottomRight;
    this.balanceBoardDoubleRightBoardTopLeft = balanceBoardDoubleRightBoardTopLeft;
    this.balanceBoardDoubleRightBoardTopRight = balanceBoardDoubleRightBoardTopRight;
    this.balanceBoardHorizontalGuidelineSingle = balanceBoardHorizontalGuidelineSingle;
    this.balanceBoardHorizontalQuarter1GuidelineDouble = balanceBoardHorizontalQuarter1GuidelineDouble;
    this.balanceBoardHorizontalQuarter2GuidelineDouble = balanceBoardHorizontalQuarter2GuidelineDouble;
    this.balanceBoardHorizontalQuarter3GuidelineDouble = balanceBoardHorizontalQuarter3GuidelineDouble;
    this.balanceBoardSingleBottomLeft = balanceBoardSingleBottomLeft;
    this.balanceBoardSingleBottomRight = balanceBoardSingleBottomRight;
    this.balanceBoardSingleTopLeft = balanceBoardSingleTopLeft;
    this.balanceBoardSingleTopRight = balanceBoardSingleTopRight;
    this.balanceBoardVerticalGuidelineDouble = balanceBoardVerticalGuidelineDouble;
    this.balanceBoardVerticalGuidelineSingle = balanceBoardVerticalGuidelineSingle;
    this.bbState = bbState;
    this.boardConfig = boardConfig;
    this.boardConfigCheckDouble = boardConfigCheckDouble;
    this.boardConfigCheckGroup = boardConfigCheckGroup;
    this.boardConfigCheckSingle = boardConfigCheckSingle;
    this.boardConfigDoubleLayout = boardConfigDoubleLayout;
    this.boardConfigSingleLayout = boardConfigSingleLayout;
    this.calibrationActionButton = calibrationActionButton;
    this.exitButton = exitButton;
    this.guideline = guideline;
    this.leftMenuHorizontalDivider = leftMenuHorizontalDivider;
    this.leftPanelHorizontalGuideline = leftPanelHorizontalGuideline;
    this.toolDataContainer = toolDataContainer;
    this.yourScoreContainer = yourScoreContainer;
    this.yourScoreLayout = yourScoreLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a tree that is not attached to anything, so the caller must add getRoot to a container
   * itself. With no parent, the inflater has nothing from which to create layout parameters for
   * the root.
   */
  @NonNull
  public static FragmentBbCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this overload when the tree will live inside a known container. Passing that container
   * lets the root receive layout parameters suited to it.
   */
  @NonNull
  public static FragmentBbCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout parameters;
    // attachToRoot is always false here. Attaching is done separately below, so the method works
    // on the inflated root rather than on the parent that the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_bb_calibration, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups used for an existing tree, so a layout lacking any required ID fails
    // here, right after inflation.
    return bind(root);
  }

  @NonNull
  public static FragmentBbCalibrationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just failed; the error message reports that ID.
    int id;
    // Each step sets id, looks the view up among rootView's descendants and breaks out on null.
    // Reaching the end of the block means every view was found. Example: if both bbState and
    // exitButton are absent, bbState is checked first, so id holds R.id.bbState at the break and
    // the exception names only bbState.
    missingId: {
      id = R.id.balanceBoardDoubleLeftBoardBottomLeft;
      // If a view with this ID exists but is not an ImageView, assigning it to the typed local
      // throws ClassCastException instead of taking the missing-ID path.
      ImageView balanceBoardDoubleLeftBoardBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleLeftBoardBottomLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleLeftBoardBottomRight;
      ImageView balanceBoardDoubleLeftBoardBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleLeftBoardBottomRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleLeftBoardTopLeft;
      ImageView balanceBoardDoubleLeftBoardTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleLeftBoardTopLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleLeftBoardTopRight;
      ImageView balanceBoardDoubleLeftBoardTopRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleLeftBoardTopRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleRightBoardBottomLeft;
      ImageView balanceBoardDoubleRightBoardBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleRightBoardBottomLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleRightBoardBottomRight;
      ImageView balanceBoardDoubleRightBoardBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleRightBoardBottomRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleRightBoardTopLeft;
      ImageView balanceBoardDoubleRightBoardTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleRightBoardTopLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardDoubleRightBoardTopRight;
      ImageView balanceBoardDoubleRightBoardTopRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardDoubleRightBoardTopRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardHorizontalGuidelineSingle;
      Guideline balanceBoardHorizontalGuidelineSingle = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardHorizontalGuidelineSingle == null) {
        break missingId;
      }

      id = R.id.balanceBoardHorizontalQuarter1GuidelineDouble;
      Guideline balanceBoardHorizontalQuarter1GuidelineDouble = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardHorizontalQuarter1GuidelineDouble == null) {
        break missingId;
      }

      id = R.id.balanceBoardHorizontalQuarter2GuidelineDouble;
      Guideline balanceBoardHorizontalQuarter2GuidelineDouble = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardHorizontalQuarter2GuidelineDouble == null) {
        break missingId;
      }

      id = R.id.balanceBoardHorizontalQuarter3GuidelineDouble;
      Guideline balanceBoardHorizontalQuarter3GuidelineDouble = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardHorizontalQuarter3GuidelineDouble == null) {
        break missingId;
      }

      id = R.id.balanceBoardSingleBottomLeft;
      ImageView balanceBoardSingleBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardSingleBottomLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardSingleBottomRight;
      ImageView balanceBoardSingleBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardSingleBottomRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardSingleTopLeft;
      ImageView balanceBoardSingleTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardSingleTopLeft == null) {
        break missingId;
      }

      id = R.id.balanceBoardSingleTopRight;
      ImageView balanceBoardSingleTopRight = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardSingleTopRight == null) {
        break missingId;
      }

      id = R.id.balanceBoardVerticalGuidelineDouble;
      Guideline balanceBoardVerticalGuidelineDouble = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardVerticalGuidelineDouble == null) {
        break missingId;
      }

      id = R.id.balanceBoardVerticalGuidelineSingle;
      Guideline balanceBoardVerticalGuidelineSingle = ViewBindings.findChildViewById(rootView, id);
      if (balanceBoardVerticalGuidelineSingle == null) {
        break missingId;
      }

      id = R.id.bbState;
      TextView bbState = ViewBindings.findChildViewById(rootView, id);
      if (bbState == null) {
        break missingId;
      }

      id = R.id.boardConfig;
      LinearLayout boardConfig = ViewBindings.findChildViewById(rootView, id);
      if (boardConfig == null) {
        break missingId;
      }

      id = R.id.boardConfigCheckDouble;
      RadioButton boardConfigCheckDouble = ViewBindings.findChildViewById(rootView, id);
      if (boardConfigCheckDouble == null) {
        break missingId;
      }

      id = R.id.boardConfigCheckGroup;
      RadioGroup boardConfigCheckGroup = ViewBindings.findChildViewById(rootView, id);
      if (boardConfigCheckGroup == null) {
        break missingId;
      }

      id = R.id.boardConfigCheckSingle;
      RadioButton boardConfigCheckSingle = ViewBindings.findChildViewById(rootView, id);
      if (boardConfigCheckSingle == null) {
        break missingId;
      }

      id = R.id.boardConfigDoubleLayout;
      ConstraintLayout boardConfigDoubleLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardConfigDoubleLayout == null) {
        break missingId;
      }

      id = R.id.boardConfigSingleLayout;
      ConstraintLayout boardConfigSingleLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardConfigSingleLayout == null) {
        break missingId;
      }

      id = R.id.calibrationActionButton;
      Button calibrationActionButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationActionButton == null) {
        break missingId;
      }

      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.leftMenuHorizontalDivider;
      View leftMenuHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuHorizontalDivider == null) {
        break missingId;
      }

      id = R.id.leftPanelHorizontalGuideline;
      Guideline leftPanelHorizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftPanelHorizontalGuideline == null) {
        break missingId;
      }

      id = R.id.toolDataContainer;
      ConstraintLayout toolDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolDataContainer == null) {
        break missingId;
      }

      id = R.id.yourScoreContainer;
      ConstraintLayout yourScoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (yourScoreContainer == null) {
        break missingId;
      }

      id = R.id.yourScoreLayout;
      LinearLayout yourScoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourScoreLayout == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new FragmentBbCalibrationBinding((ConstraintLayout) rootView,
          balanceBoardDoubleLeftBoardBottomLeft, balanceBoardDoubleLeftBoardBottomRight,
          balanceBoardDoubleLeftBoardTopLeft, balanceBoardDoubleLeftBoardTopRight,
          balanceBoardDoubleRightBoardBottomLeft, balanceBoardDoubleRightBoardBottomRight,
          balanceBoardDoubleRightBoardTopLeft, balanceBoardDoubleRightBoardTopRight,
          balanceBoardHorizontalGuidelineSingle, balanceBoardHorizontalQuarter1GuidelineDouble,
          balanceBoardHorizontalQuarter2GuidelineDouble,
          balanceBoardHorizontalQuarter3GuidelineDouble, balanceBoardSingleBottomLeft,
          balanceBoardSingleBottomRight, balanceBoardSingleTopLeft, balanceBoardSingleTopRight,
          balanceBoardVerticalGuidelineDouble, balanceBoardVerticalGuidelineSingle, bbState,
          boardConfig, boardConfigCheckDouble, boardConfigCheckGroup, boardConfigCheckSingle,
          boardConfigDoubleLayout, boardConfigSingleLayout, calibrationActionButton, exitButton,
          guideline, leftMenuHorizontalDivider, leftPanelHorizontalGuideline, toolDataContainer,
          yourScoreContainer, yourScoreLayout);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full resource
    // name, and throws Resources.NotFoundException if the resources do not know that ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, so the failure shows which view the layout lacks.
    // NullPointerException is unchecked, so callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the task10_reaction_time_handselect layout: a RelativeLayout root holding the handButtons
 * container, the handSelectButton text view and the left and right ImageButtons. bind checks the
 * four IDs in a fixed order and stops at the first one that is absent. It constructs the binding
 * only once all four are found, so every public field is non-null. Callers reach the views through
 * the public final fields and the root through getRoot.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task10ReactionTimeHandselectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout handButtons;

  @NonNull
  public final KHCustomTextView handSelectButton;

  @NonNull
  public final ImageButton leftHandButton;

  @NonNull
  public final ImageButton rightHandButton;

  private Task10ReactionTimeHandselectBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout handButtons, @NonNull KHCustomTextView handSelectButton,
      @NonNull ImageButton leftHandButton, @NonNull ImageButton rightHandButton) {
    this.rootView = rootView;
    this.handButtons = handButtons;
    this.handSelectButton = handSelectButton;
    this.leftHandButton = leftHandButton;
    this.rightHandButton = rightHandButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task10ReactionTimeHandselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTimeHandselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with the parent's layout params but never attached by the inflater.
    // Attaching is left to the next step, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.task10_reaction_time_handselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTimeHandselectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order hand_buttons, hand_select_button, left_hand_button,
    // right_hand_button. If, say, the second and fourth are both missing, id holds
    // R.id.hand_select_button at the break, so only that one is reported.
    missingId: {
      id = R.id.hand_buttons;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. A view found with the right ID but the wrong class fails at this assignment with
      // ClassCastException.
      LinearLayout handButtons = ViewBindings.findChildViewById(rootView, id);
      if (handButtons == null) {
        break missingId;
      }

      id = R.id.hand_select_button;
      KHCustomTextView handSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (handSelectButton == null) {
        break missingId;
      }

      id = R.id.left_hand_button;
      ImageButton leftHandButton = ViewBindings.findChildViewById(rootView, id);
      if (leftHandButton == null) {
        break missingId;
      }

      id = R.id.right_hand_button;
      ImageButton rightHandButton = ViewBindings.findChildViewById(rootView, id);
      if (rightHandButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root cast requires the inflated top-level
      // view to be a RelativeLayout.
      return new Task10ReactionTimeHandselectBinding((RelativeLayout) rootView, handButtons,
          handSelectButton, leftHandButton, rightHandButton);
    }
    // Converts the failing numeric ID into its resource name so the exception message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the layout task10_reaction_time_1k_v2: a RelativeLayout root that holds one ComposeView,
 * where Compose UI content can be hosted inside the view tree. inflate builds the tree, adds it to
 * a parent if asked, and passes it to bind. bind finds the ComposeView by id and casts the root.
 * It returns the holder, or throws a NullPointerException naming the id if the ComposeView is
 * absent.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;

public final class Task10ReactionTime1kV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name is camelCase, but bind looks it up by the snake_case id reaction_time_view.
   */
  @NonNull
  public final ComposeView reactionTimeView;

  private Task10ReactionTime1kV2Binding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView reactionTimeView) {
    this.rootView = rootView;
    this.reactionTimeView = reactionTimeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task10ReactionTime1kV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTime1kV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching happens just below, and only on request.
    View root = inflater.inflate(R.layout.task10_reaction_time_1k_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTime1kV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A single lookup means a break here always points at reaction_time_view.
    missingId: {
      id = R.id.reaction_time_view;
      // The lookup returns null if no descendant has this id. It also needs the found view to be a
      // ComposeView, or the assignment fails with a ClassCastException.
      ComposeView reactionTimeView = ViewBindings.findChildViewById(rootView, id);
      if (reactionTimeView == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a RelativeLayout.
      return new Task10ReactionTime1kV2Binding((RelativeLayout) rootView, reactionTimeView);
    }
    // getResourceName gives the "package:id/reaction_time_view" form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

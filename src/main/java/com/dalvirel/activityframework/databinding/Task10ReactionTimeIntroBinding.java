/*
 * Inflates or wraps the task10_reaction_time_intro layout, whose LinearLayout root contains two
 * required KHCustomTextViews, taskDetailsText and taskTitleText. Every inflate path ends in bind.
 * bind resolves both IDs in order and returns a binding holding non-null references, or throws
 * naming the first ID it could not find.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.task.widget.KHCustomTextView;

public final class Task10ReactionTimeIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KHCustomTextView taskDetailsText;

  @NonNull
  public final KHCustomTextView taskTitleText;

  private Task10ReactionTimeIntroBinding(@NonNull LinearLayout rootView,
      @NonNull KHCustomTextView taskDetailsText, @NonNull KHCustomTextView taskTitleText) {
    this.rootView = rootView;
    this.taskDetailsText = taskDetailsText;
    this.taskTitleText = taskTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task10ReactionTimeIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTimeIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params. attachToParent true needs a
    // non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.task10_reaction_time_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTimeIntroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // task_details_text is checked before task_title_text. If both are missing, id still holds
    // R.id.task_details_text at the break, so that is the one reported.
    missingId: {
      id = R.id.task_details_text;
      KHCustomTextView taskDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (taskDetailsText == null) {
        break missingId;
      }

      id = R.id.task_title_text;
      KHCustomTextView taskTitleText = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleText == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; any other class throws
      // ClassCastException here.
      return new Task10ReactionTimeIntroBinding((LinearLayout) rootView, taskDetailsText,
          taskTitleText);
    }
    // The message carries the resource name of the failing ID rather than its raw integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

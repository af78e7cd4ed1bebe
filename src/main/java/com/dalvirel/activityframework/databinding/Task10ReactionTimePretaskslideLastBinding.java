/*
 * Inflates or wraps the task10_reaction_time_pretaskslide_last layout: a RelativeLayout root with
 * two required KHCustomTextViews, firstText and secondText. Every inflate path ends in bind. bind
 * finds each ID among the root's descendants and returns a binding with both fields non-null. It
 * throws at the first ID it cannot find.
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

public final class Task10ReactionTimePretaskslideLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private Task10ReactionTimePretaskslideLastBinding(@NonNull RelativeLayout rootView,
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
  public static Task10ReactionTimePretaskslideLastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task10ReactionTimePretaskslideLastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only provides layout params because attachToRoot is false. attachToParent
    // true with a null parent fails in the addView below.
    View root = inflater.inflate(R.layout.task10_reaction_time_pretaskslide_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task10ReactionTimePretaskslideLastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // first_text is resolved before second_text. If first_text is absent, the break happens
    // immediately and second_text is never looked up.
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

      // The root view passed to bind must be a RelativeLayout for this cast to succeed.
      return new Task10ReactionTimePretaskslideLastBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // Looks up the name of the ID that failed so the exception states which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

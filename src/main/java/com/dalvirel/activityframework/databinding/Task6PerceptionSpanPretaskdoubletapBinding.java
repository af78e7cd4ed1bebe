/*
 * Gives typed access to first_text and second_text in the task6_perception_span_pretaskdoubletap
 * layout, whose root is a RelativeLayout. The inflate overloads build the layout and delegate to
 * bind, which finds both children in order. It returns a holder with final fields, or throws
 * naming the first child that is absent.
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

public final class Task6PerceptionSpanPretaskdoubletapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KHCustomTextView firstText;

  @NonNull
  public final KHCustomTextView secondText;

  private Task6PerceptionSpanPretaskdoubletapBinding(@NonNull RelativeLayout rootView,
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
  public static Task6PerceptionSpanPretaskdoubletapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task6PerceptionSpanPretaskdoubletapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout's root for bind, and parent still provides
    // layout parameters.
    View root = inflater.inflate(R.layout.task6_perception_span_pretaskdoubletap, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task6PerceptionSpanPretaskdoubletapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.first_text;
      KHCustomTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // Reached only after first_text was found; if this lookup returns null, id names
      // second_text.
      id = R.id.second_text;
      KHCustomTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException for any other type.
      return new Task6PerceptionSpanPretaskdoubletapBinding((RelativeLayout) rootView, firstText,
          secondText);
    }
    // For example, with first_text missing, the first lookup breaks out and the message carries
    // first_text's resource name, whatever the state of second_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

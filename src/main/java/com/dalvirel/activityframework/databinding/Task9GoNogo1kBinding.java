/*
 * Binds the task9_go_nogo_1k layout, a RelativeLayout root holding a ComposeView with id
 * eye_hand_view. inflate builds the tree and calls bind, which finds that view and returns a
 * holder exposing it as a public field next to getRoot.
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

public final class Task9GoNogo1kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ComposeView eyeHandView;

  private Task9GoNogo1kBinding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView eyeHandView) {
    this.rootView = rootView;
    this.eyeHandView = eyeHandView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task9GoNogo1kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task9GoNogo1kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. addView below attaches only on request, so parent must be non-null
    // then.
    View root = inflater.inflate(R.layout.task9_go_nogo_1k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task9GoNogo1kBinding bind(@NonNull View rootView) {
    // Searches rootView's descendants for eye_hand_view. If it is missing, a NullPointerException
    // names the resource. A root that is not a RelativeLayout later fails the cast with
    // ClassCastException.
    ComposeView eyeHandView = ViewBindings.findChildViewById(rootView, R.id.eye_hand_view);
    if (eyeHandView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.eye_hand_view)));
    }

    return new Task9GoNogo1kBinding((RelativeLayout) rootView, eyeHandView);
  }
}

/*
 * Binds the task9_go_nogo_4k layout. It exposes no child views, so the binding holds only the root
 * RelativeLayout returned by getRoot.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvirel.activityframework.R;

public final class Task9GoNogo4kBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private Task9GoNogo4kBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Task9GoNogo4kBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Task9GoNogo4kBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. addView below attaches only on request and needs a non-null
    // parent then.
    View root = inflater.inflate(R.layout.task9_go_nogo_4k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Task9GoNogo4kBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is that rootView is non-null, reported as a
    // NullPointerException with the message rootView. A non-RelativeLayout root then fails the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Task9GoNogo4kBinding((RelativeLayout) rootView);
  }
}

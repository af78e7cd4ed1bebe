/*
 * Binds the training start layout, whose root is a GameStartView, to its exit button and to its
 * restart button of type RoundedButtonPause. inflate creates the layout and calls bind, which
 * finds the two children by ID, exit first, and fails with a NullPointerException naming the first
 * one that is missing.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.senaptecremote.R;
import com.dalvirel.senaptecremote.presentation.view.GameStartView;
import com.dalvirel.senaptecremote.presentation.view.RoundedButton;
import com.dalvirel.senaptecremote.presentation.view.RoundedButtonPause;

public final class LayoutTrainingStartViewBinding implements ViewBinding {
  @NonNull
  private final GameStartView rootView;

  @NonNull
  public final RoundedButton btnExit;

  @NonNull
  public final RoundedButtonPause btnRestart;

  /**
   * Private; bind is the only caller and passes children it has confirmed are non-null.
   */
  private LayoutTrainingStartViewBinding(@NonNull GameStartView rootView,
      @NonNull RoundedButton btnExit, @NonNull RoundedButtonPause btnRestart) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnRestart = btnRestart;
  }

  @Override
  @NonNull
  public GameStartView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrainingStartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrainingStartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_training_start_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrainingStartViewBinding bind(@NonNull View rootView) {
    // If btnExit is missing, id still holds R.id.btnExit when the block is left, so the message
    // names btnExit even when btnRestart is also missing.
    int id;
    missingId: {
      id = R.id.btnExit;
      RoundedButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      RoundedButtonPause btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      // Requires the root view itself to be a GameStartView; a root of a different class fails the
      // cast.
      return new LayoutTrainingStartViewBinding((GameStartView) rootView, btnExit, btnRestart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the layout_game_score_view layout: a GameScoreView root holding four
 * RoundedButton children for the discard and save choices. bind looks them up in a fixed order
 * (discard-and-exit, discard-and-retry, save-and-exit, save-and-retry) and builds the instance
 * only when all four are found. Each field is final, so the references stay fixed for the life of
 * the binding.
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
import com.dalvirel.senaptecremote.presentation.view.GameScoreView;
import com.dalvirel.senaptecremote.presentation.view.RoundedButton;

public final class LayoutGameScoreViewBinding implements ViewBinding {
  @NonNull
  private final GameScoreView rootView;

  @NonNull
  public final RoundedButton btnDiscardAndExit;

  @NonNull
  public final RoundedButton btnDiscardAndRetry;

  @NonNull
  public final RoundedButton btnSaveAndExit;

  @NonNull
  public final RoundedButton btnSaveAndRetry;

  private LayoutGameScoreViewBinding(@NonNull GameScoreView rootView,
      @NonNull RoundedButton btnDiscardAndExit, @NonNull RoundedButton btnDiscardAndRetry,
      @NonNull RoundedButton btnSaveAndExit, @NonNull RoundedButton btnSaveAndRetry) {
    this.rootView = rootView;
    this.btnDiscardAndExit = btnDiscardAndExit;
    this.btnDiscardAndRetry = btnDiscardAndRetry;
    this.btnSaveAndExit = btnSaveAndExit;
    this.btnSaveAndRetry = btnSaveAndRetry;
  }

  @Override
  @NonNull
  public GameScoreView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameScoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameScoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params can be made from it; attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_game_score_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameScoreViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnDiscardAndExit;
      // Every button is typed RoundedButton, so each lookup's assignment throws ClassCastException
      // if the view with that id is another class.
      RoundedButton btnDiscardAndExit = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscardAndExit == null) {
        break missingId;
      }

      id = R.id.btnDiscardAndRetry;
      RoundedButton btnDiscardAndRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscardAndRetry == null) {
        break missingId;
      }

      id = R.id.btnSaveAndExit;
      RoundedButton btnSaveAndExit = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndExit == null) {
        break missingId;
      }

      id = R.id.btnSaveAndRetry;
      RoundedButton btnSaveAndRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndRetry == null) {
        break missingId;
      }

      // The cast requires a GameScoreView root.
      return new LayoutGameScoreViewBinding((GameScoreView) rootView, btnDiscardAndExit,
          btnDiscardAndRetry, btnSaveAndExit, btnSaveAndRetry);
    }
    // Only the first missing button in lookup order is named; if both save buttons are missing,
    // the message names btnSaveAndExit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_visual_search_stats layout: a LinearLayout root plus a RoundedButton and six
 * TextViews, which pair a label view with a value view for accuracy, average response time and
 * total completion time. Callers inflate through either inflate overload, which both reach bind,
 * or call bind on a view they already have. bind resolves the seven children one at a time. It
 * builds the binding only when every one is present, and otherwise throws a NullPointerException
 * that names the first missing id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton;

public final class FragmentVisualSearchStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All seven child fields are final and non-null once constructed, since bind refuses to call the
   * constructor if any lookup returns null.
   */
  @NonNull
  public final RoundedButton actionClose;

  @NonNull
  public final TextView tvAccuracyLabel;

  @NonNull
  public final TextView tvAccuracyValueVATS;

  @NonNull
  public final TextView tvAverageResponseTimeLabel;

  @NonNull
  public final TextView tvAverageResponseTimeValueVATS;

  @NonNull
  public final TextView tvTotalCompletionTimeLabel;

  @NonNull
  public final TextView tvTotalCompletionTimeValueVATS;

  private FragmentVisualSearchStatsBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedButton actionClose, @NonNull TextView tvAccuracyLabel,
      @NonNull TextView tvAccuracyValueVATS, @NonNull TextView tvAverageResponseTimeLabel,
      @NonNull TextView tvAverageResponseTimeValueVATS,
      @NonNull TextView tvTotalCompletionTimeLabel,
      @NonNull TextView tvTotalCompletionTimeValueVATS) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.tvAccuracyLabel = tvAccuracyLabel;
    this.tvAccuracyValueVATS = tvAccuracyValueVATS;
    this.tvAverageResponseTimeLabel = tvAverageResponseTimeLabel;
    this.tvAverageResponseTimeValueVATS = tvAverageResponseTimeValueVATS;
    this.tvTotalCompletionTimeLabel = tvTotalCompletionTimeLabel;
    this.tvTotalCompletionTimeValueVATS = tvTotalCompletionTimeValueVATS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisualSearchStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisualSearchStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent with false, so the parent's layout params are applied but the root
    // is not attached. addView attaches it on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_visual_search_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisualSearchStatsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // Each id is stored in id before its lookup, so a break leaves id pointing at the failing
      // view. With tvAccuracyLabel and tvTotalCompletionTimeLabel both missing, the message names
      // tvAccuracyLabel because it is checked earlier.
      id = R.id.action_close;
      RoundedButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.tvAccuracyLabel;
      TextView tvAccuracyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracyLabel == null) {
        break missingId;
      }

      id = R.id.tvAccuracyValueVATS;
      TextView tvAccuracyValueVATS = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracyValueVATS == null) {
        break missingId;
      }

      id = R.id.tvAverageResponseTimeLabel;
      TextView tvAverageResponseTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageResponseTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvAverageResponseTimeValueVATS;
      TextView tvAverageResponseTimeValueVATS = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageResponseTimeValueVATS == null) {
        break missingId;
      }

      id = R.id.tvTotalCompletionTimeLabel;
      TextView tvTotalCompletionTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCompletionTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalCompletionTimeValueVATS;
      TextView tvTotalCompletionTimeValueVATS = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCompletionTimeValueVATS == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views. The root must itself be a
      // LinearLayout, or this cast throws ClassCastException.
      return new FragmentVisualSearchStatsBinding((LinearLayout) rootView, actionClose,
          tvAccuracyLabel, tvAccuracyValueVATS, tvAverageResponseTimeLabel,
          tvAverageResponseTimeValueVATS, tvTotalCompletionTimeLabel,
          tvTotalCompletionTimeValueVATS);
    }
    // getResourceName expands the failing integer id into its full resource name, which is
    // appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

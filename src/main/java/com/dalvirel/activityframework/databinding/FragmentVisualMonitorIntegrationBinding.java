/*
 * Gives typed access to the LinearLayout root of the fragment_visual_monitor_integration layout
 * and four of its children: a RoundedButton, a nested LinearLayout and two TextViews. Both inflate
 * overloads end in bind. bind looks each child up by id in a fixed order, and only builds the
 * binding once all of them are found. Otherwise it throws, naming the first id that is missing.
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

public final class FragmentVisualMonitorIntegrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four public fields are never null on a constructed binding, because bind throws rather
   * than construct one with any lookup missing.
   */
  @NonNull
  public final RoundedButton actionClose;

  @NonNull
  public final LinearLayout images;

  @NonNull
  public final TextView tvAveragecLabel;

  @NonNull
  public final TextView tvCompletionTimeValueVMI;

  private FragmentVisualMonitorIntegrationBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedButton actionClose, @NonNull LinearLayout images,
      @NonNull TextView tvAveragecLabel, @NonNull TextView tvCompletionTimeValueVMI) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.images = images;
    this.tvAveragecLabel = tvAveragecLabel;
    this.tvCompletionTimeValueVMI = tvCompletionTimeValueVMI;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisualMonitorIntegrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVisualMonitorIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with false so its layout params apply to the root without attaching.
    // addView does the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_visual_monitor_integration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisualMonitorIntegrationBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // findChildViewById searches the descendants of rootView and returns null if rootView is not
      // a ViewGroup. Checks run in declaration order, so if both images and tvAveragecLabel are
      // absent, images is the id reported.
      id = R.id.action_close;
      RoundedButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.images;
      LinearLayout images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.tvAveragecLabel;
      TextView tvAveragecLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAveragecLabel == null) {
        break missingId;
      }

      id = R.id.tvCompletionTimeValueVMI;
      TextView tvCompletionTimeValueVMI = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletionTimeValueVMI == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root must also be a LinearLayout, or this
      // cast throws ClassCastException.
      return new FragmentVisualMonitorIntegrationBinding((LinearLayout) rootView, actionClose,
          images, tvAveragecLabel, tvCompletionTimeValueVMI);
    }
    // At this point id still holds the resource id of the failed lookup. getResourceName turns it
    // into a full resource name, so the message names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

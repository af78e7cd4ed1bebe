/*
 * Wraps the layout_bg_media_view layout, whose root is a BGMediaView holding an ImageView. The
 * root is exposed both by getRoot and by the bgLayout field, and both refer to the same object.
 * bind casts the root directly instead of searching for it, and looks up only the ImageView by id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.BGMediaView;

public final class LayoutBgMediaViewBinding implements ViewBinding {
  @NonNull
  private final BGMediaView rootView;

  /**
   * Same reference as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final BGMediaView bgLayout;

  @NonNull
  public final ImageView imageView;

  private LayoutBgMediaViewBinding(@NonNull BGMediaView rootView, @NonNull BGMediaView bgLayout,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public BGMediaView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBgMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBgMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false applies the parent's layout params without attaching.
    // addView does that on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_bg_media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBgMediaViewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // The root cannot be found with findChildViewById, which searches only below rootView, so it
      // is cast instead. This cast runs before the ImageView lookup, so a root of another type
      // throws ClassCastException even when imageView exists.
      BGMediaView bgLayout = (BGMediaView) rootView;

      // imageView is the only lookup, so it is the only id this method can ever report as missing.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new LayoutBgMediaViewBinding((BGMediaView) rootView, bgLayout, imageView);
    }
    // id is the imageView resource id here, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to the views of the layout_game_flow_guide layout, so callers do
 * not have to look each one up. inflate builds the view tree, adds it to a parent if asked, and
 * passes the root to bind. bind finds each child by id in a fixed order, wraps the background
 * media child in its own LayoutBgMediaViewBinding, and builds the holder only when every lookup
 * succeeds. The root must be a LayoutLayerGuide. The first id that is not found ends the call with
 * a NullPointerException that names that id.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;
import com.dalvirel.activityframework.tool.tools.ui.LayoutLayerGuide;
import com.dalvirel.activityframework.tool.tools.ui.LayoutTargetsPreview;
import com.dalvirel.activityframework.tool.tools.ui.RoundedButton;

public final class LayoutGameFlowGuideBinding implements ViewBinding {
  @NonNull
  private final LayoutLayerGuide rootView;

  /**
   * This is a nested binding, not a raw view: bind finds the child with id bgMediaView and passes
   * it to LayoutBgMediaViewBinding.bind.
   */
  @NonNull
  public final LayoutBgMediaViewBinding bgMediaView;

  @NonNull
  public final RoundedButton btnContinue;

  /**
   * This is the same object as rootView. bind casts the root itself and does not search for a
   * child with this id.
   */
  @NonNull
  public final LayoutLayerGuide layoutGuideRoot;

  @NonNull
  public final LayoutTargetsPreview layoutTargetsPreviewGo;

  @NonNull
  public final LayoutTargetsPreview layoutTargetsPreviewNoGo;

  @NonNull
  public final TextView textViewGo;

  @NonNull
  public final TextView textViewNoGo;

  private LayoutGameFlowGuideBinding(@NonNull LayoutLayerGuide rootView,
      @NonNull LayoutBgMediaViewBinding bgMediaView, @NonNull RoundedButton btnContinue,
      @NonNull LayoutLayerGuide layoutGuideRoot,
      @NonNull LayoutTargetsPreview layoutTargetsPreviewGo,
      @NonNull LayoutTargetsPreview layoutTargetsPreviewNoGo, @NonNull TextView textViewGo,
      @NonNull TextView textViewNoGo) {
    this.rootView = rootView;
    this.bgMediaView = bgMediaView;
    this.btnContinue = btnContinue;
    this.layoutGuideRoot = layoutGuideRoot;
    this.layoutTargetsPreviewGo = layoutTargetsPreviewGo;
    this.layoutTargetsPreviewNoGo = layoutTargetsPreviewNoGo;
    this.textViewGo = textViewGo;
    this.textViewNoGo = textViewNoGo;
  }

  /**
   * Narrows ViewBinding's View return type, so callers get the LayoutLayerGuide root without
   * casting.
   */
  @Override
  @NonNull
  public LayoutLayerGuide getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static LayoutGameFlowGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameFlowGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that match
    // parent without adding the view; adding is left to the next step.
    View root = inflater.inflate(R.layout.layout_game_flow_guide, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameFlowGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break leaves this labeled block and skips the return. Control then reaches the error
    // path, where id still holds the lookup that failed.
    missingId: {
      id = R.id.bgMediaView;
      View bgMediaView = ViewBindings.findChildViewById(rootView, id);
      if (bgMediaView == null) {
        break missingId;
      }
      // The nested binding is built before the later lookups run, so any exception it throws comes
      // before the checks on the other views.
      LayoutBgMediaViewBinding binding_bgMediaView = LayoutBgMediaViewBinding.bind(bgMediaView);

      id = R.id.btnContinue;
      RoundedButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LayoutLayerGuide, and it runs
      // before the two preview lookups.
      LayoutLayerGuide layoutGuideRoot = (LayoutLayerGuide) rootView;

      id = R.id.layoutTargetsPreviewGo;
      LayoutTargetsPreview layoutTargetsPreviewGo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetsPreviewGo == null) {
        break missingId;
      }

      id = R.id.layoutTargetsPreviewNoGo;
      LayoutTargetsPreview layoutTargetsPreviewNoGo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetsPreviewNoGo == null) {
        break missingId;
      }

      id = R.id.textViewGo;
      TextView textViewGo = ViewBindings.findChildViewById(rootView, id);
      if (textViewGo == null) {
        break missingId;
      }

      id = R.id.textViewNoGo;
      TextView textViewNoGo = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoGo == null) {
        break missingId;
      }

      // The same root object fills both the private rootView and the public layoutGuideRoot.
      return new LayoutGameFlowGuideBinding((LayoutLayerGuide) rootView, binding_bgMediaView,
          btnContinue, layoutGuideRoot, layoutTargetsPreviewGo, layoutTargetsPreviewNoGo,
          textViewGo, textViewNoGo);
    }
    // getResourceName returns the "package:type/entry" form. For example, a missing btnContinue
    // gives a message ending in "id/btnContinue".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the touch input layout, whose root is a TouchInputView, to typed fields: a slide-to-act
 * pause control, three optotype views, a symbols view and a plain view used as a touch detector.
 * inflate creates the layout from its resource and passes the result to bind, which resolves the
 * six children by ID in declaration order. Any absent child stops binding with a
 * NullPointerException that names that child's resource, so a returned binding never holds a null
 * field.
 */
package com.dalvirel.senaptecremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ncorti.slidetoact.SlideToActView;
import com.dalvirel.senaptecremote.R;
import com.dalvirel.senaptecremote.presentation.view.NearFarShiftSymbolsView;
import com.dalvirel.senaptecremote.presentation.view.OptotypeView;
import com.dalvirel.senaptecremote.presentation.view.TouchInputView;

public final class LayoutTouchInputViewBinding implements ViewBinding {
  @NonNull
  private final TouchInputView rootView;

  @NonNull
  public final SlideToActView btnPause;

  @NonNull
  public final OptotypeView optotypeView1;

  @NonNull
  public final OptotypeView optotypeView2;

  @NonNull
  public final OptotypeView optotypeView3;

  @NonNull
  public final NearFarShiftSymbolsView symbolsView;

  /**
   * Typed as a plain View, so bind accepts any view class that carries this ID.
   */
  @NonNull
  public final View viewTouchDetector;

  private LayoutTouchInputViewBinding(@NonNull TouchInputView rootView,
      @NonNull SlideToActView btnPause, @NonNull OptotypeView optotypeView1,
      @NonNull OptotypeView optotypeView2, @NonNull OptotypeView optotypeView3,
      @NonNull NearFarShiftSymbolsView symbolsView, @NonNull View viewTouchDetector) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.optotypeView1 = optotypeView1;
    this.optotypeView2 = optotypeView2;
    this.optotypeView3 = optotypeView3;
    this.symbolsView = symbolsView;
    this.viewTouchDetector = viewTouchDetector;
  }

  @Override
  @NonNull
  public TouchInputView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTouchInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTouchInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters here, but the view is attached only by addView below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_touch_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTouchInputViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup; when a lookup returns null, the code after the block turns this
    // ID into its resource name for the message.
    int id;
    missingId: {
      id = R.id.btnPause;
      SlideToActView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.optotypeView1;
      OptotypeView optotypeView1 = ViewBindings.findChildViewById(rootView, id);
      if (optotypeView1 == null) {
        break missingId;
      }

      id = R.id.optotypeView2;
      OptotypeView optotypeView2 = ViewBindings.findChildViewById(rootView, id);
      if (optotypeView2 == null) {
        break missingId;
      }

      id = R.id.optotypeView3;
      OptotypeView optotypeView3 = ViewBindings.findChildViewById(rootView, id);
      if (optotypeView3 == null) {
        break missingId;
      }

      id = R.id.symbolsView;
      NearFarShiftSymbolsView symbolsView = ViewBindings.findChildViewById(rootView, id);
      if (symbolsView == null) {
        break missingId;
      }

      id = R.id.viewTouchDetector;
      View viewTouchDetector = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchDetector == null) {
        break missingId;
      }

      // The cast requires the root to be a TouchInputView, the RelativeLayout subclass that
      // enables its own drawing.
      return new LayoutTouchInputViewBinding((TouchInputView) rootView, btnPause, optotypeView1,
          optotypeView2, optotypeView3, symbolsView, viewTouchDetector);
    }
    // For example, if no view has the ID optotypeView2, the first two lookups succeed, id still
    // holds R.id.optotypeView2, and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

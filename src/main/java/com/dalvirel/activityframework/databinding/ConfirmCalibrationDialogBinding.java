/*
 * Gives typed access to the views of a confirmation dialog layout with three buttons and two text
 * views. inflate creates the hierarchy from the layout resource and passes its root to bind, which
 * resolves each required child by ID and throws if any is missing. The resolved references are
 * kept in final fields, so later access to those views needs no further lookups.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;

public final class ConfirmCalibrationDialogBinding implements ViewBinding {
    /**
     * The root of the inflated dialog layout. bind casts it to LinearLayout only after all
     * children are found.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnSkip;

    @NonNull
    public final TextView sensorReadingTextView;

    @NonNull
    public final TextView txtDia;

    private ConfirmCalibrationDialogBinding(@NonNull LinearLayout rootView,
                                            @NonNull Button btnCancel,
                                            @NonNull Button btnConfirm,
                                            @NonNull Button btnSkip,
                                            @NonNull TextView sensorReadingTextView,
                                            @NonNull TextView txtDia) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.btnSkip = btnSkip;
        this.sensorReadingTextView = sensorReadingTextView;
        this.txtDia = txtDia;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmCalibrationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, by delegating to the three-argument
        // overload.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmCalibrationDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Passing false keeps the return value as the layout root instead of the parent. Attaching
        // happens afterward through addView, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.confirm_calibration_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfirmCalibrationDialogBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup so the error message can report the resource
        // name of whichever view was not found. Lookups run in the order cancel, confirm, skip,
        // reading text, txt_dia and stop at the first miss.
        int id = R.id.btn_cancel;
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_confirm;
        Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btn_skip;
        Button btnSkip = ViewBindings.findChildViewById(rootView, id);
        if (btnSkip == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.sensorReadingTextView;
        TextView sensorReadingTextView = ViewBindings.findChildViewById(rootView, id);
        if (sensorReadingTextView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.txt_dia;
        TextView txtDia = ViewBindings.findChildViewById(rootView, id);
        if (txtDia == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The LinearLayout cast happens last, so a root of another type fails only after all five
        // children were found.
        return new ConfirmCalibrationDialogBinding((LinearLayout) rootView, btnCancel,
                btnConfirm, btnSkip, sensorReadingTextView,
                txtDia);
    }
}

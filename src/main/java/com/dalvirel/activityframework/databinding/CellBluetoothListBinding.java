/*
 * Gives typed access to the views of a list-cell layout. inflate builds the view hierarchy from
 * the layout resource and passes its root to bind, which looks up each required child by ID and
 * fails fast if any is absent. The root is a RelativeLayout and is exposed both by getRoot() and
 * as cellLayout, so the two always refer to the same object.
 */
package com.dalvirel.activityframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvirel.activityframework.R;

public final class CellBluetoothListBinding implements ViewBinding {
    /**
     * Same instance as cellLayout, because bind passes the cast root for both arguments.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout cellLayout;

    @NonNull
    public final TextView textViewIndex;

    @NonNull
    public final TextView textViewName;

    @NonNull
    public final TextView textViewState;

    private CellBluetoothListBinding(@NonNull RelativeLayout rootView,
                                     @NonNull RelativeLayout cellLayout,
                                     @NonNull TextView textViewIndex,
                                     @NonNull TextView textViewName,
                                     @NonNull TextView textViewState) {
        this.rootView = rootView;
        this.cellLayout = cellLayout;
        this.textViewIndex = textViewIndex;
        this.textViewName = textViewName;
        this.textViewState = textViewState;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellBluetoothListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root is neither attached nor given layout params by a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellBluetoothListBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing false keeps the return value as the layout's own root rather than the parent.
        // Attaching then happens through addView, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.cell_bluetooth_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellBluetoothListBinding bind(@NonNull View rootView) {
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException before
        // any child lookup.
        RelativeLayout cellLayout = (RelativeLayout) rootView;

        int id = R.id.textViewIndex;
        // Children are checked in the order index, name, state. The first missing one stops
        // binding with a NullPointerException naming its resource ID.
        TextView textViewIndex = ViewBindings.findChildViewById(rootView, id);
        if (textViewIndex == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.textViewName;
        TextView textViewName = ViewBindings.findChildViewById(rootView, id);
        if (textViewName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.textViewState;
        TextView textViewState = ViewBindings.findChildViewById(rootView, id);
        if (textViewState == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new CellBluetoothListBinding(cellLayout, cellLayout,
                textViewIndex, textViewName, textViewState);
    }
}

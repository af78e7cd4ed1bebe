/*
 * Fragment that only inflates the contrast sensitivity layout; newInstance just calls the
 * constructor and passes no arguments.
 */
package com.dalvirel.activityframework.task.cs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dalvirel.activityframework.R

class ContrastSensitivityFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_contrast_sensitivity, container, false)
    }

    companion object {
        fun newInstance() = ContrastSensitivityFragment()
    }
}

/*
 * Shows the fragment_depth_sensitivity layout and nothing else. Callers get instances through
 * newInstance, which takes no arguments and sets no bundle, so the fragment never reads any
 * arguments.
 */
package com.dalvirel.activityframework.task.ds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.R

class DepthSensitivityFragment : Fragment() {

    /**
     * Passing false to inflate lets the FragmentManager attach the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the fragment_depth_sensitivity layout
        val view = inflater.inflate(R.layout.fragment_depth_sensitivity, container, false)

        // Return the inflated view
        return view
    }

    companion object {
        fun newInstance(): DepthSensitivityFragment {
            return DepthSensitivityFragment()
        }
    }
}

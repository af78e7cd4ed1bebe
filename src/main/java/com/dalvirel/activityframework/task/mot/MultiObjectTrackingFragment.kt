/*
 * Shows the multiple-object-tracking layout as a Fragment. It inflates the layout without
 * attaching it to the container and adds no behavior of its own.
 */
package com.dalvirel.activityframework.task.mot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dalvirel.activityframework.R

class MultiObjectTrackingFragment : Fragment() {
    companion object {
        fun newInstance(): MultiObjectTrackingFragment = MultiObjectTrackingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_multi_object_tracking, container, false)
        return view
    }
}

/*
 * Shows a screen built solely from the fragment_target_capture layout, holding no state, arguments
 * or listener; newInstance is its factory.
 */
package com.dalvirel.activityframework.task.tc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.R

class TargetCaptureFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_target_capture, container, false)
        return view
    }

    companion object {

        fun newInstance(): TargetCaptureFragment {
            val fragment = TargetCaptureFragment()
            return fragment
        }
    }
}

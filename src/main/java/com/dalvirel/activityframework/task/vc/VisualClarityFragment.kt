/*
 * Inflates the fragment_visual_clarity layout and forwards button presses to the host activity
 * through VisualClarityTaskListener. onAttach stores the activity as the listener, or throws
 * ClassCastException if it lacks the interface; onDetach clears it, so onButtonPressed reaches the
 * host only while attached and does nothing otherwise.
 */
package com.dalvirel.activityframework.task.vc

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.R

class VisualClarityFragment: Fragment() {

    private var mListener: VisualClarityTaskListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_visual_clarity, container, false)
        return view
    }

    fun onButtonPressed(uri: Uri?) {
        mListener?.onFragmentInteraction()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is VisualClarityTaskListener) {
            mListener = activity
        } else {
            throw ClassCastException("$activity must implement VisualClarityTaskListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding on to the detached activity.
        mListener = null
    }

    interface VisualClarityTaskListener {
        fun onFragmentInteraction();
    }

    companion object {
        fun newInstance(): VisualClarityFragment {
            return VisualClarityFragment()
        }
    }
}

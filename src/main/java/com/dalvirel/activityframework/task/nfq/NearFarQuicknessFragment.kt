package com.dalvirel.activityframework.task.nfq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dalvirel.activityframework.R

/**
 * @suppress
 */
class NearFarQuicknessFragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view; the container
     * only supplies layout params.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_near_far_quickness, container, false)
    }

    /**
     * Takes no arguments, so no Bundle is set on the fragment.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment NearFarQuicknessFragment.
         */
        fun newInstance() = NearFarQuicknessFragment()
    }
}

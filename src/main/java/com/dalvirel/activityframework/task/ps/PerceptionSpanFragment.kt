/*
 * Fragment that only inflates fragment_perception_span for its container without attaching it,
 * adding no state or behavior; newInstance takes no arguments and just calls the constructor.
 */
package com.dalvirel.activityframework.task.ps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.R

class PerceptionSpanFragment : Fragment() {

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      return inflater.inflate(R.layout.fragment_perception_span, container, false)
   }

   companion object {
      fun newInstance(): PerceptionSpanFragment {
         return PerceptionSpanFragment()
      }
   }
}

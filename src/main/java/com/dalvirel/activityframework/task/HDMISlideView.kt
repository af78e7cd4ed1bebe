/*
 * Full-screen view that asks the user to set the HDMI switch to match requiresBigScreen. While
 * attached, it polls HDMIUtil every 500 ms and reports to canContinueCallback. If the very first
 * check already passes, it reports true and stops without ever becoming visible. Otherwise it
 * reports false, becomes visible, and keeps showing or hiding the start button and check image. A
 * four-finger downward swipe sets an override that makes later polls treat the condition as met.
 */
package com.dalvirel.activityframework.task

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.HDMIUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HDMISlideView @JvmOverloads constructor
    (
    context: Context,
    val requiresBigScreen: Boolean,
    backCallback: ((view: HDMISlideView) -> Unit)? = null,
    val canContinueCallback: ((view: HDMISlideView, canIContinue: Boolean) -> Unit)? = null
): ConstraintLayout(context, null, 0)
{
    init {
        LayoutInflater.from(context).inflate(R.layout.hdmi_layout, this, true)
        // Starts hidden; only a failed first poll makes it visible.
        visibility = INVISIBLE
        findViewById<View>(R.id.use_bigscreen_layout).visibility =  if (requiresBigScreen) VISIBLE else INVISIBLE
        findViewById<View>(R.id.use_tablet_layout).visibility =  if (requiresBigScreen) INVISIBLE else VISIBLE
        findViewById<Button>(R.id.btnBack).apply {
            setOnClickListener { backCallback?.invoke(this@HDMISlideView) }
        }
        findViewById<Button>(R.id.btnStart).apply {
            setOnClickListener {
                // The start tap reports only when the latest poll found the condition met.
                if (readyToContinue) {
                    canContinueCallback?.invoke(this@HDMISlideView, true)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val lifecycle =
            findViewTreeLifecycleOwner()
        // Cancelling first stops a reattach from running two poll loops at once.
        pollJob?.cancel()
        // Without a lifecycle owner no job starts, so the view stays invisible and no callback
        // fires.
        pollJob = lifecycle?.lifecycleScope?.launch {
            while (isActive) {
                val hdmimatches = HDMIUtil.isHdmiSwitchSet()
                val isConditionMet = hdmimatches == requiresBigScreen || canContinueOverride
                // A pass on the first check ends the loop before any UI update.
                if (firstLaunch && isConditionMet) {
                    firstLaunch = false
                    canContinueCallback?.invoke(this@HDMISlideView, true)
                    return@launch
                }
                // A fail on the first check reports false once and reveals the view.
                if (firstLaunch) {
                    canContinueCallback?.invoke(this@HDMISlideView, false)
                    withContext(Dispatchers.Main) {
                        visibility = VISIBLE
                    }
                }
                firstLaunch = false
                withContext(Dispatchers.Main) {
                    // Update the UI on the Main thread
                    updateUi(isConditionMet)
                }
                delay(500) // slight pause between checks
            }
        }
    }

    private var pollJob: Job? = null
    // This is never reset on detach, so after a reattach the loop only updates the UI and does not
    // return early.
    private var firstLaunch = true

    override fun onDetachedFromWindow() {
        pollJob?.cancel()
        pollJob = null
        super.onDetachedFromWindow()
    }

    // Written only by updateUi; read by the start button and onTouchEvent.
    private var readyToContinue = false
    private fun updateUi(ready: Boolean)
    {
        readyToContinue = ready
        findViewById<View>(R.id.btnStart).visibility = if (ready) VISIBLE else INVISIBLE
        findViewById<ImageView>(if (requiresBigScreen) R.id.bigscreen_status_image else R.id.tablet_status_image).apply {
            if (ready) {
                setImageResource(R.drawable.green_check)
            } else {
                setImageDrawable(null)
            }
        }
    }

    // Start Y for each pointer id 0 to 3; -1f marks an id as untracked.
    private val startYPositions = FloatArray(4) { -1f } // Initialize with invalid Y
    private val movementThreshold = 50 // Pixels: movement tolerance

    // Once set it is never cleared, so every later poll counts as met.
    private var canContinueOverride = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Once ready, touches are swallowed without tracking.
        if (readyToContinue){
            return true
        }
        val action = event.actionMasked
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)

        when (action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Store initial Y position for any finger that touches
                if (pointerId < 4) { // Only track up to 4 pointers
                    startYPositions[pointerId] = event.getY(pointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                var isAnyPointerMoving = false

                // Check whether any tracked pointer has not yet moved down past the threshold
                for (i in 0 until event.pointerCount) {
                    val id = event.getPointerId(i)
                    val currentY = event.getY(i)
                    // Pointers with id 4 or above, or with no recorded start, are skipped.
                    if (id < 4 && startYPositions[id] != -1f) { // If we have a start position
                        val deltaY = currentY - startYPositions[id]
                        // With a start of 100, y = 140 gives 40 and keeps waiting, while y = 160
                        // gives 60 and passes; upward movement gives a negative delta, which also
                        // waits.
                        if (deltaY < movementThreshold) {
                            isAnyPointerMoving = true
                            break
                        }
                    }
                }

                if (isAnyPointerMoving) {
                    return true
                }

                // If all tracked fingers have moved down past the threshold AND exactly 4 pointers are down
                if (event.pointerCount == 4) {
                    triggerYourCustomLogic()
                    return true // Consume the event to prevent scrolling
                }
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                if (pointerId < 4) {
                    startYPositions[pointerId] = -1f
                }
                // When the last finger lifts, every slot is cleared so the next gesture starts
                // fresh.
                if(event.pointerCount <= 1){
                    startYPositions.fill(-1f)
                }
            }
        }

        // All touch events are consumed
        return true
    }

    // Only sets the flag; the poll loop notices it within about 500 ms and then shows the start
    // button.
    private fun triggerYourCustomLogic() {
        canContinueOverride = true
    }
}

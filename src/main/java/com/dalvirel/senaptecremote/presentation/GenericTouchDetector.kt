/*
 * Turns raw MotionEvents into TouchEvent values and hands each one to touchEventCallback.
 * evaluateTouch first stamps the time of any two-pointer event, then feeds the event to an Android
 * GestureDetector, which calls back into this class as its listener. Single taps, double taps,
 * long presses and flings become events. A fling becomes a swipe along its dominant axis, and it
 * counts as a double swipe when a two-pointer event was seen within the last 250 ms. The callback
 * has to be set before touches arrive, or recognized events are dropped.
 */
package com.dalvirel.senaptecremote.presentation

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**Detects Touches on the screen and record what kind of TouchEvent was generated
* @param context Context used to create the GestureDetector that identifies the gestures*/
class GenericTouchDetector(context: Context) : GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {
    /**
     * Created in init with this object as listener; because the class also implements
     * OnDoubleTapListener, GestureDetector routes double taps and confirmed single taps back here
     * too.
     */
    private val gestureDetector : GestureDetector
    /**
     * Receives every recognized event; while it is null, recognized gestures are silently dropped.
     */
    var touchEventCallback: ((TouchEvent) -> Unit)? = null
    /**
     * Wall-clock milliseconds of the most recent event that had exactly two pointers; zero until
     * one is seen.
     */
    private var lastTwoPointerEvent : Long = 0

    init{
        gestureDetector = GestureDetector(context, this)
    }

    /**TouchEvent types that can be recognized
    *To add more, add them here and in the Gesture Detectors onGesture methods*/
    enum class TouchEvent {
        DOUBLE_TAP,
        SINGLE_TAP,
        LONG_PRESS,
        SWIPE_RIGHT,
        SWIPE_RIGHT_DOUBLE,
        SWIPE_LEFT,
        SWIPE_LEFT_DOUBLE,
        SWIPE_TOP,
        SWIPE_TOP_DOUBLE,
        SWIPE_BOTTOM,
        SWIPE_BOTTOM_DOUBLE;

        /**
         * Maps each event to the byte sent as a command action; the when is exhaustive, so any new
         * enum entry needs a branch here.
         */
        fun toCommandAction(): Byte {
            return when (this) {
                DOUBLE_TAP -> 0x20
                SINGLE_TAP -> 0x21
                LONG_PRESS -> 0x22
                SWIPE_RIGHT -> 0x18
                SWIPE_RIGHT_DOUBLE -> 0x19
                SWIPE_LEFT -> 0x16
                SWIPE_LEFT_DOUBLE -> 0x17
                SWIPE_TOP -> 0x12
                SWIPE_TOP_DOUBLE -> 0x13
                SWIPE_BOTTOM -> 0x14
                SWIPE_BOTTOM_DOUBLE -> 0x15
            }
        }
    }

    /**Use this method in onTouchEvent callback to detect the events
    *@param event MotionEvent passed in the callback
    *@return Always null; detected events are delivered through touchEventCallback*/
    fun evaluateTouch(event: MotionEvent): TouchEvent?{
        // Only exactly two pointers refresh the stamp; events with three or more pointers do not.
        if (event.pointerCount == 2) {
            lastTwoPointerEvent = System.currentTimeMillis()
        }
        gestureDetector.onTouchEvent(event)

        return null
    }


    /**
     * Returning true from onDown keeps GestureDetector tracking the gesture, so it can later
     * report flings, taps and long presses.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    /**
     * True when a two-pointer event came less than 250 ms ago; for example, stamped at 1000 and
     * read at 1200 gives 200, so true, but read at 1250 gives false.
     */
    private val isTwoPointerEvent: Boolean
      get()  {
        if(System.currentTimeMillis() - lastTwoPointerEvent < 250){
            return true
        }
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        touchEventCallback?.invoke(TouchEvent.LONG_PRESS)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        try {
            // A missing start event is treated as starting at coordinate zero.
            val diffY = e2.y - (e1?.y ?: 0f)
            val diffX = e2.x - (e1?.x ?: 0f)

            // The axis with the larger displacement decides the direction; a tie goes to the
            // vertical branch.
            if (abs(diffX) > abs(diffY)) {
                // Both distance and speed must exceed 100, so a 150 px move at 80 px/s is ignored
                // and the method returns false.
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) onSwipeRight() else onSwipeLeft()
                    return true
                }
            } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Screen y grows downward, so a positive diffY is a swipe toward the bottom.
                if (diffY > 0) onSwipeBottom() else onSwipeTop()
                return true
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * GestureDetector calls this only after the double-tap window passes without a second tap, so
     * a double tap never also produces SINGLE_TAP.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        touchEventCallback?.invoke(TouchEvent.SINGLE_TAP)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        touchEventCallback?.invoke(TouchEvent.DOUBLE_TAP)
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return true
    }

    private fun onSwipeRight(){
        touchEventCallback?.invoke(if(isTwoPointerEvent) TouchEvent.SWIPE_RIGHT_DOUBLE else TouchEvent.SWIPE_RIGHT)
    }

    private fun onSwipeLeft(){
        touchEventCallback?.invoke(if(isTwoPointerEvent) TouchEvent.SWIPE_LEFT_DOUBLE else TouchEvent.SWIPE_LEFT)
    }

    private fun onSwipeTop(){
        touchEventCallback?.invoke(if(isTwoPointerEvent) TouchEvent.SWIPE_TOP_DOUBLE else TouchEvent.SWIPE_TOP)
    }

    private fun onSwipeBottom(){
        touchEventCallback?.invoke(if(isTwoPointerEvent) TouchEvent.SWIPE_BOTTOM_DOUBLE else TouchEvent.SWIPE_BOTTOM)
    }

    companion object {
        /**
         * Compared against fling displacement in pixels and fling velocity in pixels per second.
         */
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}

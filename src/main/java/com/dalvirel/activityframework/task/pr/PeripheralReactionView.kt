/*
 * Shows one target circle at a time on an 80-spot grid and times how fast each one is tapped.
 * setCurrentCircle starts a run by picking a random start index into progression and fixing the
 * index at which the run ends. onDraw draws the circle for the current index and stamps its
 * exposure time. onTouchEvent accepts a press close enough to that circle's center, reports it
 * through the listener, adds the reaction time to the totals and advances. When the advanced index
 * reaches finishCircle, it calls finishPeripheralReactionTrial with the total and interior times.
 */
package com.dalvirel.activityframework.task.pr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.TaskFragment
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K
import java.util.Random

/**
 * Supports a PeripheralReaction workout.
 */
class PeripheralReactionView : View {
   /**
    * Used only to pick the starting index into progression when a run begins.
    */
   private lateinit var rand: Random
   /**
    * Pixel centers of 80 circles in a 10-column by 8-row grid, row by row, filled by init for the
    * detected display; circle number n (1 to 80) sits at index n - 1.
    */
   private lateinit var circleCenters: Array<IntArray>
   private lateinit var paint: Paint
   /**
    * Wall-clock milliseconds of the latest onDraw that showed a circle; each hit's reaction time
    * is measured from here.
    */
   private var exposureStart: Long = 0
   /**
    * Summed reaction times, in ms, of hits on circles that isInteriorTarget accepts, so always a
    * part of totalTime.
    */
   private var interiorTime: Long = 0
   private var totalTime: Long = 0
   private var is4KDisplay = false

   /**
    * Fixed order of circle numbers with 80 entries, walked cyclically from a random start; each
    * value minus 1 indexes circleCenters, e.g. 76 gives index 75, row 7, column 5, which is (797,
    * 885) on the 1K grid.
    */
   private val progression = intArrayOf(
         76, 2, 20, 54, 78, 11, 16, 62, 59, 22, 27, 63, 67, 12, 6, 71, 70, 3, 30, 74, 58, 33, 26, 64,
         60, 5, 39, 51, 50, 32, 8, 53, 66, 1, 7, 52, 56, 34, 40, 45, 69, 4, 19, 72, 47, 24, 36, 55,
         79, 23, 18, 65, 80, 25, 9, 43, 46, 15, 29, 44, 57, 35, 37, 42, 77, 13, 38, 41, 68, 21, 10,
         73, 49, 31, 17, 75, 48, 14, 28, 61
   )
   /** Index into the progression of the circle to be displayed. */
   private var currentCircle = -1
   /** Index at which the trial ends. */
   private var finishCircle = -1
   private var peripheralReactionListener: PeripheralReactionListener? = null

   constructor(context: Context) : super(context) {
      init()
   }

   constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
      init()
   }

   constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
         context, attrs,
         defStyle
   ) {
      init()
   }

   override fun onTouchEvent(event: MotionEvent): Boolean {
      // Before setCurrentCircle has run, and for every action other than a press, the event is
      // consumed and ignored.
      if (currentCircle == -1 || event.action != MotionEvent.ACTION_DOWN) return true

      val distance = distance(event.x, event.y,
            circleCenters[progression[currentCircle] - 1][0].toFloat(),
            circleCenters[progression[currentCircle] - 1][1].toFloat())
      // Hit radius in pixels, larger on 4K to match the wider grid; e.g. on 1K a tap 30 px right
      // of and 40 px below the center has distance 50, which is not under 45, so it is ignored and
      // the circle stays.
      val threshold = if (is4KDisplay) 80 else 45
      if (distance < threshold) {
         // Record the input
         val touchData = TaskFragment.TouchData()
         touchData.displayState = progression[currentCircle].toString()
         touchData.beginX = event.x.toInt()
         touchData.beginY = event.y.toInt()
         touchData.endX = touchData.beginX
         touchData.endY = touchData.beginY
         touchData.input = distance.toString()
         touchData.isCorrect = true
         touchData.timeDispToSwipe = System.currentTimeMillis() - exposureStart
         // A listener must already be set when the first hit lands, since this call asserts it is
         // non-null.
         peripheralReactionListener!!.recordInput(touchData, distance)
         if (isInteriorTarget(progression[currentCircle])) {
            interiorTime += touchData.timeDispToSwipe
         }
         totalTime += touchData.timeDispToSwipe

         // Advance to the next circle
         currentCircle = (currentCircle + 1) % 80
         // With practice, start 78 and 5 trials give finishCircle 3, so hits at 78, 79, 0, 1 and 2
         // end the run; otherwise finishCircle equals the start, so all 80 circles must be hit.
         if (currentCircle == finishCircle && peripheralReactionListener != null) {
            peripheralReactionListener!!.finishPeripheralReactionTrial(totalTime, interiorTime)
            // No redraw is requested on finishing, so the screen keeps showing the circle just hit
            // unless something else invalidates the view.
            return true
         }
         invalidate()
      }
      return true
   }

   override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)
      canvas.drawColor(Color.TRANSPARENT)
      if (currentCircle != -1) {
         // Half the width of the drawn circle, in pixels.
         val diamLength = if (is4KDisplay) 68 else 37

         // Draw the current circle
         val rect = RectF()
         // The oval spans twice diamLength each way with every edge moved by +1; e.g. 1K center
         // (72, 59) gives bounds (36, 23) to (110, 97).
         rect.set(
               (circleCenters[progression[currentCircle] - 1][0] - diamLength + 1).toFloat(),
               (circleCenters[progression[currentCircle] - 1][1] - diamLength + 1).toFloat(),
               (circleCenters[progression[currentCircle] - 1][0] + diamLength + 1).toFloat(),
               (circleCenters[progression[currentCircle] - 1][1] + diamLength + 1).toFloat()
         )
         canvas.drawOval(rect, paint)

         // Set when the exposure time started
         exposureStart = System.currentTimeMillis()
      }
   }

   /**
    * Sets the current circle.
    */
   fun setCurrentCircle(isPractice: Boolean, practiceTrials: Int) {
      // Clears both time totals so each run reports only its own hits.
      interiorTime = 0
      totalTime = 0
      currentCircle = rand.nextInt(80)
      // The sum is taken modulo 80, so 80 practice trials end at the start index, just like a full
      // run.
      finishCircle = if (isPractice) {
         (currentCircle + practiceTrials) % 80
      } else {
         currentCircle
      }
      invalidate()
   }

   /**
    * Sets the touch & display event listener.
    */
   fun setPeripheralReactionListener(l: PeripheralReactionListener?) {
      peripheralReactionListener = l
   }

   private fun init() {
      // Read once; it decides the background, the center table, the hit threshold and the circle
      // size.
      is4KDisplay = getDisplayType(context).is4K()
      circleCenters = if (is4KDisplay) {
         setBackgroundResource(R.drawable.eye_hand_bg_4k)
         // 4K grid: columns 292 px apart from x = 146, rows 238 px apart from y = 119.
         arrayOf(
               intArrayOf(146, 119), intArrayOf(438, 119),
               intArrayOf(730, 119), intArrayOf(1022, 119),
               intArrayOf(1314, 119), intArrayOf(1606, 119),
               intArrayOf(1898, 119), intArrayOf(2190, 119),
               intArrayOf(2482, 119), intArrayOf(2774, 119),
               intArrayOf(146, 357), intArrayOf(438, 357),
               intArrayOf(730, 357), intArrayOf(1022, 357),
               intArrayOf(1314, 357), intArrayOf(1606, 357),
               intArrayOf(1898, 357), intArrayOf(2190, 357),
               intArrayOf(2482, 357), intArrayOf(2774, 357),
               intArrayOf(146, 595), intArrayOf(438, 595),
               intArrayOf(730, 595), intArrayOf(1022, 595),
               intArrayOf(1314, 595), intArrayOf(1606, 595),
               intArrayOf(1898, 595), intArrayOf(2190, 595),
               intArrayOf(2482, 595), intArrayOf(2774, 595),
               intArrayOf(146, 833), intArrayOf(438, 833),
               intArrayOf(730, 833), intArrayOf(1022, 833),
               intArrayOf(1314, 833), intArrayOf(1606, 833),
               intArrayOf(1898, 833), intArrayOf(2190, 833),
               intArrayOf(2482, 833), intArrayOf(2774, 833),
               intArrayOf(146, 1071), intArrayOf(438, 1071),
               intArrayOf(730, 1071), intArrayOf(1022, 1071),
               intArrayOf(1314, 1071), intArrayOf(1606, 1071),
               intArrayOf(1898, 1071), intArrayOf(2190, 1071),
               intArrayOf(2482, 1071), intArrayOf(2774, 1071),
               intArrayOf(146, 1309), intArrayOf(438, 1309),
               intArrayOf(730, 1309), intArrayOf(1022, 1309),
               intArrayOf(1314, 1309), intArrayOf(1606, 1309),
               intArrayOf(1898, 1309), intArrayOf(2190, 1309),
               intArrayOf(2482, 1309), intArrayOf(2774, 1309),
               intArrayOf(146, 1547), intArrayOf(438, 1547),
               intArrayOf(730, 1547), intArrayOf(1022, 1547),
               intArrayOf(1314, 1547), intArrayOf(1606, 1547),
               intArrayOf(1898, 1547), intArrayOf(2190, 1547),
               intArrayOf(2482, 1547), intArrayOf(2774, 1547),
               intArrayOf(146, 1785), intArrayOf(438, 1785),
               intArrayOf(730, 1785), intArrayOf(1022, 1785),
               intArrayOf(1314, 1785), intArrayOf(1606, 1785),
               intArrayOf(1898, 1785), intArrayOf(2190, 1785),
               intArrayOf(2482, 1785), intArrayOf(2774, 1785)
         )
      } else {
         setBackgroundResource(R.drawable.eye_hand_bg_1k)
         // 1K grid: columns 145 px apart from x = 72, rows 118 px apart from y = 59.
         arrayOf(
             intArrayOf(72, 59), intArrayOf(217, 59),
             intArrayOf(362, 59), intArrayOf(507, 59),
             intArrayOf(652, 59), intArrayOf(797, 59),
             intArrayOf(942, 59), intArrayOf(1087, 59),
             intArrayOf(1232, 59), intArrayOf(1377, 59),
             intArrayOf(72, 177), intArrayOf(217, 177),
             intArrayOf(362, 177), intArrayOf(507, 177),
             intArrayOf(652, 177), intArrayOf(797, 177),
             intArrayOf(942, 177), intArrayOf(1087, 177),
             intArrayOf(1232, 177), intArrayOf(1377, 177),
             intArrayOf(72, 295), intArrayOf(217, 295),
             intArrayOf(362, 295), intArrayOf(507, 295),
             intArrayOf(652, 295), intArrayOf(797, 295),
             intArrayOf(942, 295), intArrayOf(1087, 295),
             intArrayOf(1232, 295), intArrayOf(1377, 295),
             intArrayOf(72, 413), intArrayOf(217, 413),
             intArrayOf(362, 413), intArrayOf(507, 413),
             intArrayOf(652, 413), intArrayOf(797, 413),
             intArrayOf(942, 413), intArrayOf(1087, 413),
             intArrayOf(1232, 413), intArrayOf(1377, 413),
             intArrayOf(72, 531), intArrayOf(217, 531),
             intArrayOf(362, 531), intArrayOf(507, 531),
             intArrayOf(652, 531), intArrayOf(797, 531),
             intArrayOf(942, 531), intArrayOf(1087, 531),
             intArrayOf(1232, 531), intArrayOf(1377, 531),
             intArrayOf(72, 649), intArrayOf(217, 649),
             intArrayOf(362, 649), intArrayOf(507, 649),
             intArrayOf(652, 649), intArrayOf(797, 649),
             intArrayOf(942, 649), intArrayOf(1087, 649),
             intArrayOf(1232, 649), intArrayOf(1377, 649),
             intArrayOf(72, 767), intArrayOf(217, 767),
             intArrayOf(362, 767), intArrayOf(507, 767),
             intArrayOf(652, 767), intArrayOf(797, 767),
             intArrayOf(942, 767), intArrayOf(1087, 767),
             intArrayOf(1232, 767), intArrayOf(1377, 767),
             intArrayOf(72, 885), intArrayOf(217, 885),
             intArrayOf(362, 885), intArrayOf(507, 885),
             intArrayOf(652, 885), intArrayOf(797, 885),
             intArrayOf(942, 885), intArrayOf(1087, 885),
             intArrayOf(1232, 885), intArrayOf(1377, 885)
         )
      }
      // Anti-aliased fill in the task color, used for every circle.
      paint = Paint()
      paint.color = ContextCompat.getColor(context, R.color.task_green)
      paint.flags = Paint.ANTI_ALIAS_FLAG
      rand = Random()
      interiorTime = 0
      totalTime = 0
   }

   /**
    * Takes a circle number from progression, not an index; e.g. 45 is index 44, row 4, column 4,
    * and counts as interior. Twenty-four numbers are listed.
    */
   private fun isInteriorTarget(curCircle: Int): Boolean = when (curCircle) {
      15, 16, 65, 66,
      24, 25, 26, 27,
      33, 34, 35, 36, 37, 38, 43, 44, 45, 46, 47, 48, 54, 55, 56, 57
      -> true
      else -> false
   }

   /**
    * Receives each hit with its distance from the center in pixels, and the run's total and
    * interior times in milliseconds once it ends.
    */
   interface PeripheralReactionListener {
      fun recordInput(d: TaskFragment.TouchData, precisionPixels: Float)
      fun finishPeripheralReactionTrial(time: Long, interiorTime: Long)
   }

   companion object {
      /**
       * Straight-line distance in pixels; e.g. (0, 0) to (3, 4) gives 5.
       */
      fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
         return Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
      }
   }
}

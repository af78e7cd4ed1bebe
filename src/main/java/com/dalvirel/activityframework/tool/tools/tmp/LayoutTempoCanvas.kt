package com.dalvirel.activityframework.tool.tools.tmp

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LayoutTempoCanvas(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface LayoutTempoCanvasDelegate {
        fun tempoCanvasViewDidSelectToStart()
    }

    @JvmField
    var delegate: LayoutTempoCanvasDelegate? = null

    // variables
    var previousRow = -1
    var previousIndex = -1
    var currentRow = 2
    var currentIndex = 2
    var nextRow = 2
    var nextIndex = 2
    var hexagonSize = 100
    var cells: ArrayList<TempoCell> = ArrayList()
    var didLayout = false
    var handlerBeats: Handler? = null
    var runnableBeats: Runnable? = null
    var isStarted = false
    var isPaused = false
    var beatIntervalMs = 0
    var bpm = 0
    var lastBeatTimestamp: Long = 0
    var nextBeatTimestamp: Long = 0
    var lastTapTimestamp: Long = 0
    @JvmField
    var totalBeats: Long = 0
    @JvmField
    var successfulTouches: Long = 0
    @JvmField
    var totalTouches: Long = 0
    @JvmField
    var onTimeBeats: Long = 0
    @JvmField
    var lateBeats: Long = 0
    @JvmField
    var earlyBeats: Long = 0
    @JvmField
    var missedBeats: Long = 0
    @JvmField
    var absoluteError = 0
    /**
     * 0-white, 1-black, 2-red, 3-green, 4-yellow
     */
    var backgroundType = 0
    /**
     * Milliseconds - how long the user has to hit the beat before we give up and say it's late
     */
    var responseWindowMs = 0
    /**
     * Sets the rhythm cue feedback
     * 1 = Metronome only (the target image is hidden right away)
     * Any value above 0 plays the beat sound
     */
    var rhythmCueFeedback = 0
    var targetImageDrawable: Drawable? = null
    var calibrationOffset = 0

    /**
     * Cell tags are row * 10 + index, and they are decoded with / 10 and % 10. This only works
     * while indexes stay below 10. Rows hold 3, 4, 5, 4 and 3 cells.
     */
    var rows = intArrayOf(0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4)
    var indexes = intArrayOf(0, 1, 2, 0, 1, 2, 3, 0, 1, 2, 3, 4, 0, 1, 2, 3, 0, 1, 2)
    /**
     * Each entry is the highest index in that row, not the row's length. The "< nextRowLength"
     * checks below therefore allow index + 1 at most up to the last cell.
     */
    var maxIndexesPerRow = intArrayOf(2, 3, 4, 3, 2)
    @JvmField
    var totalTargets = 1

    // error window time settings
    // Around the time of the beat, the user will be given both a response window and
    // another smaller window will determine whether their beat matches the beat
    // or if it is a late or early beat.
    // - If the user hits in the ON TIME window, it's an on-time beat (green)
    // - If the user hits in the before window, it's an early beat (yellow)
    // - If the user hits in the after window, it's a late beat (red)
    var onTimeWindowMinMs = 0
    var onTimeWindowMaxMs = 0

    fun setInitialState() {
    }

    fun updateFromSetting(activitySettings: ActivitySettings) {
    }

    fun clearCells() {
        for (cell in cells) {
            removeView(cell)
        }
        cells.clear()
    }

    fun setSize(size: Int) {
        hexagonSize = size
        layoutSubviews()
    }

    fun initSubviews() {
        // Views are removed first so that calling this again does not stack a second set of 19
        // cells.
        clearCells()

        for (i in 0 until 19) {
            val cell = TempoCell(context, null)
            addView(cell)

            cells.add(cell)
            cell.tag = rows[i] * 10 + indexes[i]

            // Initial state is black
            if ((rows[i] * 10 + indexes[i]) == (currentRow * 10 + currentIndex)) {
                cell.setBlackBG()
            } else {
                cell.setWhiteBG()
            }
        }

        // The first next target is picked up front, so setNext has a destination on the first hit.
        generateNext()
    }

    fun generateNext() {
        // Get the next row first (can be up/down 1 row from where we are now,
        // e.g. the next possible row from a row of 2 circles is 1 or 3 (as long as there IS a row)
        val possibleNextRows: MutableList<Int> = ArrayList()
        // The current row is always a candidate, so the target can move sideways within the same
        // row.
        if (currentRow == 0) {
            possibleNextRows.add(currentRow)
            possibleNextRows.add(currentRow + 1)
        } else if (currentRow == maxIndexesPerRow.size - 1) {
            possibleNextRows.add(currentRow)
            possibleNextRows.add(currentRow - 1)
        } else {
            possibleNextRows.add(currentRow)
            possibleNextRows.add(currentRow - 1)
            possibleNextRows.add(currentRow + 1)
        }

        // NEXT ROW
        // Randomly choose one of the possible rows
        nextRow = possibleNextRows[ThreadLocalRandom.current().nextInt(0, possibleNextRows.size)]

        // NEXT INDEX
        // The index is a bit more tricky because it can be up/down horizontally/diagonally
        // based on whether it's a longer row below (e.g. next row will have 1 circle over MIN 4)
        // the col in current row and col + 1 in the next row
        // Conversely, it could be a shorter row below (e.g. next row will have less than 4)
        // Then the col in current row and col in next row both work
        val nextRowLength = maxIndexesPerRow[nextRow]
        val possibleNextIndexes = ArrayList<Int>()

        // If the next row is the same as the current, the next and current index will be up or down 1 always
        // If next row is the same then I need to apply animation logic based on the
        // number of columns in the row ([2, 3, 4, 3, 2])
        val middleIndexRow = maxIndexesPerRow.size / 2

        // if the next row is the same
        if (nextRow == currentRow) {

            // NEXT IS THE SAME ROW
            // the current index is greater than 0, we can always subtract 1 because we're not zero
            if (currentIndex > 0) {
                possibleNextIndexes.add(currentIndex - 1)
            }
            // A row always has at least 3 cells, so at least one neighbour is always added.
            if (currentIndex < nextRowLength) {
                possibleNextIndexes.add(currentIndex + 1)
            }
        } else {

            // NEXT IS DIFFERENT ROW
            // if we're in the first or second half
            if (currentRow < middleIndexRow) {
                if (nextRow < currentRow) { // up
                    if (currentIndex > 0) {
                        possibleNextIndexes.add(currentIndex - 1)
                    }
                    if (currentIndex < nextRowLength) possibleNextIndexes.add(currentIndex)
                } else { // down
                    if (currentIndex <= nextRowLength) {
                        possibleNextIndexes.add(currentIndex)
                    }
                    if (currentIndex < nextRowLength) {
                        possibleNextIndexes.add(currentIndex + 1)
                    }
                }
            } else if (currentRow > middleIndexRow) { // SECOND HALF
                if (nextRow < currentRow) { // up
                    // reuse the current index and index +1
                    possibleNextIndexes.add(currentIndex)
                    // Both are added without checks because the row above is always one cell
                    // longer. From row 3 (0..3) up to row 2 (0..4), index + 1 stays at most 4.
                    possibleNextIndexes.add(currentIndex + 1)
                } else { // down
                    // reuse current index and index -1
                    if (currentIndex > 0) {
                        possibleNextIndexes.add(currentIndex - 1)
                    }
                    if (currentIndex < nextRowLength) {
                        possibleNextIndexes.add(currentIndex)
                    }
                }
            } else { // MIDDLE ROW
                if (currentIndex > 0) {
                    possibleNextIndexes.add(currentIndex - 1)
                }
                if (currentIndex < nextRowLength) possibleNextIndexes.add(currentIndex)
            }
        }
        // Randomly choose one of the possible indexes
        nextIndex = if (possibleNextIndexes.size == 1) {
            // Only one choice, you get it
            possibleNextIndexes[0]
        } else {
            // Choosing randomly from one entry would give the same result. This branch only skips
            // the random call.
            possibleNextIndexes[ThreadLocalRandom.current().nextInt(0, possibleNextIndexes.size)]
        }
    }

    fun setNext() {
        // This counts every target shown, starting at 1 for the initial cell.
        totalTargets++
        for (i in cells.indices) {
            val cell = cells[i]
            // The tag was stored as an Int in initSubviews, so the cast holds for every cell
            // created there.
            val cellTag = cell.tag as Int
            val r = cellTag / 10
            val c = cellTag % 10
            if (r == nextRow && c == nextIndex) {
                cell.setBlackBG()
                cell.setImageWithHideDelay(targetImageDrawable, (if (rhythmCueFeedback == 1) 0 else (responseWindowMs / 2)).toLong())
            } else if (r == previousRow && c == previousIndex) {
                cell.setWhiteBG()
                cell.setImageWithHideDelay(null, 0)
            } else if (r == currentRow && c == currentIndex) {
                cell.setImageWithHideDelay(null, 0)

                // current
                // If this wasn't the black bg, also erase the image
                when (backgroundType) {
                    BG_RED -> cell.setRedBG()
                    BG_GREEN -> cell.setGreenBG()
                    BG_YELLOW -> cell.setYellowBG()
                    BG_WHITE -> {}
                    BG_BLACK -> {}
                }
            }
        }

        // remember locations
        if (isStarted) {
            // Cells are recolored using the old positions first, and the positions shift only
            // after that. Before the first tap the positions stay fixed at the start cell.
            previousRow = currentRow
            previousIndex = currentIndex
            currentRow = nextRow
            currentIndex = nextIndex
        }

        // setup next as the current, remove all images etc
        generateNext()
    }

    fun updateInitialCell() {

        // If this is the beginning, set the initial cell
        for (cell in cells) {
            val cellTag = cell.tag
            val r = cellTag as Int / 10
            val c = cellTag % 10
            //stupid tags are objects :(
            if (r == 2 && c == 2) {

                // When the rhythm cue method is set to be the metronome only (no lightbox)
                // we will set the initial flash but not after that
                // if it's a different mode, we hide it right away
                cell.setImageWithHideDelay(targetImageDrawable, if (rhythmCueFeedback == 1) 0 else (responseWindowMs / 2).toLong())
                break
            }
        }
    }

    fun handleTapDown(tapPoint: Point) {
        // calibrationOffset is subtracted so that every window comparison below uses the corrected
        // tap time.
        val tapTimestamp = System.currentTimeMillis() - calibrationOffset
        totalTouches++
        if (!isStarted) {
            lastTapTimestamp = tapTimestamp

            // Update initial cell just in case its the initial touch
            updateInitialCell()
            isStarted = true
            delegate?.tempoCanvasViewDidSelectToStart()
        }
        cells.forEach { cell ->
            val location = IntArray(2)
            cell.getLocationOnScreen(location)
            val cellRect = Rect(location[0], location[1], location[0] + cell.width, location[1] + cell.height)
            val contains = cellRect.contains(tapPoint.x, tapPoint.y)
            if (contains) {
                val cellTag = cell.tag
                val r = cellTag as Int / 10
                val c = cellTag % 10
                // Only a tap on the current target is scored. Taps on other cells only raise
                // totalTouches, and a missed tap leaves the target where it is.
                if (r == currentRow && c == currentIndex) {
                    lastTapTimestamp = tapTimestamp

                    // get thresholds
                    val minOnbeatMs = lastBeatTimestamp + onTimeWindowMaxMs
                    val minAfterMs = lastBeatTimestamp + responseWindowMs / 2
                    val minBeforeMs = nextBeatTimestamp + onTimeWindowMinMs
                    val maxBeforeMs = nextBeatTimestamp - responseWindowMs / 2
                    // Example with lastBeat 0, beatIntervalMs 1000, responseWindowMs 400,
                    // onTimeWindowMaxMs 50 and onTimeWindowMinMs -50: taps at 0..50 are green,
                    // 51..200 red, 201..799 missed, 800..949 yellow, 950..1050 green and
                    // 1051..1200 red.
                    if (lastTapTimestamp > minAfterMs && lastTapTimestamp < maxBeforeMs) {
                        // Too late for the current one or too early for the next one
                        missedBeats++
                    } else {
                        // The amount the user was off by compared to the current beat 1 regardless of what time window it was in
                        // If the tap was late it'd be less than 0
                        val signedErrorMs = if (lastTapTimestamp >= maxBeforeMs) nextBeatTimestamp - lastTapTimestamp else lastBeatTimestamp - lastTapTimestamp
                        // The error is measured from the beat the tap is scored against. In the
                        // example, a tap at 950 ms adds 50.
                        absoluteError += Math.abs(signedErrorMs).toInt()
                        successfulTouches++

                        // Less than or just near the end of the current one
                        if (lastBeatTimestamp <= lastTapTimestamp && lastTapTimestamp <= minOnbeatMs) {
                            backgroundType = BG_GREEN
                            onTimeBeats++
                        } else if (minOnbeatMs < lastTapTimestamp && lastTapTimestamp <= minAfterMs) {
                            backgroundType = BG_RED
                            lateBeats++
                        } else if (maxBeforeMs <= lastTapTimestamp && lastTapTimestamp < minBeforeMs) {
                            backgroundType = BG_YELLOW
                            earlyBeats++
                        } else if (minBeforeMs <= lastTapTimestamp && lastTapTimestamp < nextBeatTimestamp) {
                            backgroundType = BG_GREEN
                            onTimeBeats++
                        }

                        // Now we're in the remaining window, where we are early for the next one (far bees)
                        else if (nextBeatTimestamp <= lastTapTimestamp && lastTapTimestamp <= nextBeatTimestamp + onTimeWindowMaxMs) {
                            backgroundType = BG_GREEN
                            onTimeBeats++
                        } else if (nextBeatTimestamp + onTimeWindowMaxMs < lastTapTimestamp && lastTapTimestamp <= nextBeatTimestamp + responseWindowMs / 2) {
                            backgroundType = BG_RED
                            lateBeats++
                        }

                        // does not handle touches outside of those cases -- no more beats can occur
                        // at that time so nothing is necessary
                        // Increment the next target
                        setNext()
                    }
                }
            }
        }
    }

    // Kill method to stop all circles
    fun kill() {
        // This only sets isPaused, so beat() keeps rescheduling itself. stopBeats removes the
        // pending callback.
        isPaused = true
    }

    fun layoutSubviews() {

        // no size or there are no cells
        if (hexagonSize == 0 || cells.size == 0) {
            return
        }
        val viewW: Int = width    // this is the view's width
        val viewH: Int = height    // this is the self view height
        val pct = hexagonSize * viewH / 100.0
        val radius = pct / 2
        // Example: height 1000 and hexagonSize 100 give radius 500 and size of about 115 px. Then
        // dx is about 173, dy about 87 and dx2 is 150. Rows are dx2 apart, and the 4-cell rows are
        // shifted by dy, which is half of dx.
        val size = 2 / sqrt(3.0) * radius / 5
        /* Get the center of the canvas*/
        val center = Point(viewW / 2, viewH / 2)
        val dx = 1.5 * size
        val dy = sin(Math.PI / 6) * dx
        val dx2 = cos(Math.PI / 6) * dx

        // Create a set of x,y points of where we want to draw the circles around the center
        val p1: Point
        val p2: Point
        val p3: Point
        val p4: Point
        val p5: Point

        /* Row 1: 3 cells */
        p1 = Point(center.x - dx.toInt(), center.y - dx2.toInt() * 2)
        p2 = Point(center.x, center.y - dx2.toInt() * 2)
        p3 = Point(center.x + dx.toInt(), center.y - dx2.toInt() * 2)

        /* Row 2: 4 cells */
        val p6 = Point(center.x - dy.toInt() - dx.toInt(), center.y - dx2.toInt())
        val p7 = Point(center.x - dy.toInt(), center.y - dx2.toInt())
        val p8 = Point(center.x + dy.toInt(), center.y - dx2.toInt())
        val p9 = Point(center.x + dy.toInt() + dx.toInt(), center.y - dx2.toInt())

        /* Row 3: 5 cells */
        val p10 = Point(center.x - dx.toInt() * 2, center.y)
        val p11 = Point(center.x - dx.toInt(), center.y)
        val p12 = Point(center.x, center.y)
        val p13 = Point(center.x + dx.toInt(), center.y)
        val p14 = Point(center.x + dx.toInt() * 2, center.y)

        /* Row 4: 4 cells */
        val p15 = Point(center.x - dy.toInt() - dx.toInt(), center.y + dx2.toInt())
        val p16 = Point(center.x - dy.toInt(), center.y + dx2.toInt())
        val p17 = Point(center.x + dy.toInt(), center.y + dx2.toInt())
        val p18 = Point(center.x + dy.toInt() + dx.toInt(), center.y + dx2.toInt())

        /* Row 5: 3 cells */
        val p19 = Point(center.x - dx.toInt(), center.y + dx2.toInt() * 2)
        p4 = Point(center.x, center.y + dx2.toInt() * 2)
        p5 = Point(center.x + dx.toInt(), center.y + dx2.toInt() * 2)
        // The order here must match the rows/indexes arrays, because cells[i] was tagged from
        // them.
        val bees = arrayOf(p1, p2, p3, p6, p7, p8, p9, p10, p11, p12, p13, p14,
                p15, p16, p17, p18, p19, p4, p5)

        for (i in 0..18) {
            val v = cells[i]
            if (size > 0) {
                v.setLayoutParams(RelativeLayout.LayoutParams(size.toInt(), size.toInt()))
            }
            // The translation places each cell's center on its point.
            v.setTranslationX(bees[i].x - size.toInt() / 2f)
            v.setTranslationY(bees[i].y - size.toInt() / 2f)
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun startBeats() {

        // stop any previous beats before we start a new set
        stopBeats()
        // Any pending beat is removed first. Otherwise two chains would run and the beat rate
        // would double.
        beat()
    }

    fun beat() {
        // While paused, the beat is rescheduled without counting, scoring or sound, so resume()
        // continues on the same interval.
        if (isPaused) {
            handlerBeats!!.postDelayed(runnableBeats!!, beatIntervalMs.toLong())
            return
        }
        if (isStarted) {
            totalBeats++

            // If the rhythm cue feedback method is set to show BOTH the lightbox and metronome,
            // it will give the cue flash right before the beat (when the beat method is called)
            // and just before the race-to-beat window is up
            for (cell in cells) {
                val cellTag = cell.tag
                val r = cellTag as Int / 10
                val c = cellTag % 10
                if (r == currentRow && c == currentIndex) {

                    // When the rhythm cue method is set to be the metronome only (no lightbox) or the countdown time
                    // we will set the initial flash but not after that
                    // if it's a different mode, we hide it right away
                    cell.setImageWithHideDelay(targetImageDrawable, if (rhythmCueFeedback == 1) 0 else (responseWindowMs / 2).toLong())
                    break
                }
            }
        } else {
            updateInitialCell()
        }

        // If the last beat wasn't hit before the race-to-beat window was up -- eg.
        // The user didn't tap from the previous beat if the last tap time is greater than
        // the last beat - <half the response window>
        if (isStarted && lastBeatTimestamp - responseWindowMs / 2 > lastTapTimestamp) {
            // This runs before lastBeatTimestamp is reset, so it checks the previous beat. With
            // that beat at 1000 ms and responseWindowMs 400, a last tap earlier than 800 ms counts
            // one miss.
            missedBeats++
        }
        lastBeatTimestamp = System.currentTimeMillis()
        // This is the projected next beat, which the tap windows use before it actually happens. A
        // beatIntervalMs of 0 posts the next beat with no delay.
        nextBeatTimestamp = lastBeatTimestamp + beatIntervalMs

        // only if metronome in setting (if>0)
        if (rhythmCueFeedback > 0) {
            SoundsManager.playSound(context, R.raw.beep_beat)
        }
        if (handlerBeats == null) {
            // Handler() binds to the calling thread's Looper, so every beat runs on that thread.
            handlerBeats = Handler()
        }
        if (runnableBeats == null) {
            // A single runnable is reused so that stopBeats can remove exactly the pending
            // callback.
            runnableBeats = Runnable { beat() }
        }

        // Schedule the beat
        handlerBeats!!.postDelayed(runnableBeats!!, beatIntervalMs.toLong())
    }

    fun stopBeats() {
        if (handlerBeats != null && runnableBeats != null) {
            handlerBeats!!.removeCallbacks(runnableBeats!!)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Cells are positioned only on the first non-empty layout. After that, only setSize
        // repositions them.
        if (!didLayout && width > 0 && height > 0) {
            didLayout = true
            layoutSubviews()
        }
    }

    companion object {
        //white
        private const val BG_WHITE = 0
        //black
        private const val BG_BLACK = 1
        //red
        private const val BG_RED = 2
        //green
        private const val BG_GREEN = 3
        //yellow
        private const val BG_YELLOW = 4
    }
}

/*
 * Runs a timed visual tracking game in which a black target disc jumps between four corner circles
 * and briefly shows an oriented symbol that the player answers with a swipe in the symbol's
 * direction. updateFromSetting loads per-mode and per-difficulty timings, startGame waits 2000 ms
 * before start(), and start() opens the first attempt. Each attempt flows startAttempt →
 * moveTarget (animate, then schedule the symbol's show and hide) → swipe → handleSwipe →
 * finishAttempt, which schedules the next attempt or finishGame. All timers are Handler posts or
 * an AnimatorSet kept in fields, so stopAllTimers can cancel them. Touch is gated by
 * canHandleTouch, which opens only when the move animation ends.
 */
package com.dalvirel.activityframework.tool.tools.dv

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision

import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.sqrt

class SENDVToolChildView : SENToolBaseChildView {

    /**
     * Corner codes run clockwise from top-left: 0 TL, 1 TR, 2 BR, 3 BL. handleMoveTo also reuses
     * the same values as swipe codes, and these line up with targetDirection's 0 N, 1 S, 2 W, 3 E
     * encoding. HORIZONTAL, VERTICAL and DIAGONAL match the 0, 1 and 2 values of
     * targetMovementDirection.
     */
    companion object {
        private const val VERTICAL = 1
        private const val HORIZONTAL = 0
        private const val CORNER_BL = 3
        private const val CORNER_BR = 2
        private const val CORNER_TR = 1
        private const val CORNER_TL = 0
        private const val DIAGONAL = 2
        const val MAX_FAILED_ATTEMPTS = 3
        const val TIMEOUT_GAME_START_SEC = 2
    }

    /**
     * Read as a 1-based column index into the timing tables at the bottom, so only 1 to 6 fit
     * those six-entry rows.
     */
    var difficulty: Int = 0
    var finalScore: Int = 0
    /**
     * Set only in finishGame. It holds the display time in mode 0 and the movement time otherwise.
     */
    var finalTargetDisplayTimeReached: Int = 0
    /**
     * These four timings, in milliseconds, are filled from the tables in updateFromSetting and
     * zeroed again by setInitialState.
     */
    var minimumDisplayTime: Int = 0
    var reducePerLevelTime: Int = 0
    var startingPursuitMovementTime: Int = 0
    var startingTargetDisplayTime: Int = 0
    /**
     * 0 means the symbol's display time shrinks per hit and the move is near-instant. Any other
     * value means the movement time shrinks instead; it is also the row index into the tables.
     */
    var gameMode: Int = 0
    /**
     * Selects one of three symbol drawable sets in updateTargetsDrawable. Any other value leaves
     * targetDrawableId unchanged.
     */
    var targetType: Int = 0
    /**
     * Treated as dp in start(): 70% of it becomes the symbol's drawn size inside the 84 dp target.
     */
    var targetImageSize: Int = 0

    /**
     * Each runnable/handler pair is cleared with removeCallbacks before being reassigned, so at
     * most one post per pair is pending. stopAllTimers clears all of them.
     */
    var runnableShowTarget: Runnable? = null
    var handlerShowTarget: Handler? = null

    var runnableHideTarget: Runnable? = null
    var handlerHideTarget: Handler? = null

    var runnableAttemptStart: Runnable? = null
    var handlerAttemptStart: Handler? = null

    var runnableAttemptRestart: Runnable? = null
    var handlerAttemptRestart: Handler? = null

    var runnableGameStart: Runnable? = null
    var handlerGameStart: Handler? = null
    var viewTargetsTail: View? = null
    var imageViewTarget: ImageView? = null

    /**
     * The corner the target currently sits in, or heads to while a move runs. updateTargetsCorner
     * advances it as soon as a move starts.
     */
    var currentTargetsCorner: Int = 0
    //        0      1
    //
    //
    //        3      2

    var targetDisplayTime: Int = 0
    /**
     * Milliseconds of the corner-to-corner move. It is 0 in mode 0, which moveTarget turns into a
     * 5 ms animation.
     */
    var targetMovementTime: Int = 0
    var numberOfSuccessfulAttempts: Int = 0
    var numberOfFailedAttempts: Int = 0
    var numberOfAttemptsTotal: Int = 0

    /**
     * -1 means the countdown has not begun. Once a timing hits its floor it becomes 10 and then
     * counts the remaining hits down to 0, which ends the game.
     */
    var remainedAttempts: Int = -1

    /**
     * Sum of per-attempt response times in milliseconds; generateGameResults averages it over
     * numberOfAttemptsTotal.
     */
    var responseTimeCommon: Long = 0

    /**
     * When attemptStartTimestamp is later than attemptFinishTimestamp, a response interval is
     * open; resumeGame relies on this comparison.
     */
    var attemptStartTimestamp: Long = 0
    var attemptFinishTimestamp: Long = 0

    var targetDrawableId: Int = 0
    /**
     * Set when moveTarget is called while paused, so resumeGame can replay the move with the
     * stored direction.
     */
    var shouldMoveTarget: Boolean = false
    var directionToMoveAfterPause: Int = -1

    /**
     * offsetTop, offsetSide and targetSizeFull are dp values, multiplied by density wherever they
     * are used. offsetSide also serves as the bottom margin.
     */
    private val offsetTop = 70
    private val offsetSide = 30
    private val targetSizeFull = 84
    /**
     * Used unscaled as the tail's pixel width and height. Its scaleX is later stretched by length
     * / tailSize to span the path.
     */
    private val tailSize = 4

    /**
     * Set to 0–2 by startAttempt; -1 before the first attempt.
     */
    var targetMovementDirection = -1
    //    0 - horizontal, 1 - vertical, 2 - diagonal
    var targetDirection = -1
    //    0 - N, 1 - S, 2 - W, 3 - E

    var mCurrentAnimator: AnimatorSet? = null
    var tailAnimator: ObjectAnimator? = null


    /**
     * Touch-down point in the same coordinates as the Points passed to handleMoveTo. handleMoveTo
     * measures the swipe distance from here.
     */
    var touchX = (-1).toFloat()
    var touchY = (-1).toFloat()

    /**
     * Armed on tap-down and cleared as soon as one swipe is recognised, so a single press yields
     * at most one swipe.
     */
    var canHandleSwipe: Boolean = false

    /**
     * Start time of the current pause and the summed pause time inside the open response interval.
     * finishAttempt reads the sum and then clears it.
     */
    private var pauseStartTimeout: Long = 0
    private var pauseTotalTimeout: Long = 0



    /**
     * Reset and refilled on every draw rather than allocated inside onDraw.
     */
    private val pathCircle = Path()
    private val pathBorder = Path()
    private val paintGreen = Paint()

    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * setWillNotDraw(false) lets onDraw run, so the frame and corner circles are painted. The
     * protected two-argument constructor does not set it.
     */
    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSkeleton(canvas)
    }

    /**
     * Creates the tail and target views once, then on every call puts them back at the top-left
     * corner with the tail collapsed. Later calls only reposition and reset them.
     */
    override fun initSubviews() {

        if (viewTargetsTail == null) {
            viewTargetsTail = View(context)
            addView(viewTargetsTail)
        }

        if (imageViewTarget == null) {
            imageViewTarget = ImageView(context)
            imageViewTarget!!.background = resources.getDrawable(R.drawable.fill_dv_target_black, null)
            imageViewTarget!!.setImageBitmap(null)

            addView(imageViewTarget)

            imageViewTarget!!.setImageDrawable(null)
        }

        val displayMetrics = resources.displayMetrics

        // Translation places the target at the top-left corner. moveTarget animates the same
        // translation properties, measured from this origin.
        imageViewTarget!!.translationX = offsetSide * displayMetrics.density
        imageViewTarget!!.translationY = offsetTop * displayMetrics.density
        imageViewTarget!!.layoutParams = RelativeLayout.LayoutParams(
                (targetSizeFull * displayMetrics.density).toInt(),
                (targetSizeFull * displayMetrics.density).toInt())

        // The tail is tailSize raw pixels square and centred on the top-left circle. With density
        // 2: (30 + 42 − 2) × 2 = 140 px for x.
        viewTargetsTail!!.layoutParams = RelativeLayout.LayoutParams(tailSize, tailSize)
        viewTargetsTail!!.x = (offsetSide + (targetSizeFull / 2.0f - tailSize / 2.0f)) * displayMetrics.density
        viewTargetsTail!!.y = (offsetTop + (targetSizeFull / 2.0f - tailSize / 2.0f)) * displayMetrics.density
        viewTargetsTail!!.rotation = 0f

        // Cancelling the running animator and restoring scaleX to 1 shrinks a stretched tail back
        // to a dot.
        tailAnimator?.cancel()
        viewTargetsTail!!.scaleX = 1f
        viewTargetsTail!!.clearAnimation()
        viewTargetsTail!!.requestLayout()
    }

    /**
     * setInitialState must run before the tables are read, because it zeroes the four timing
     * fields that are filled just below.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)

        initSubviews()

        setInitialState()

        if (activitySettings is ActivitySettingsDynamicVision) {
            gameMode = activitySettings.gameMode
            targetType = activitySettings.mode
            targetImageSize = activitySettings.size


            difficulty = activitySettings.difficulty
            // Rows are gameMode, columns are difficulty − 1. For example, gameMode 0 with
            // difficulty 3 gives display 1250, movement 0, floor 500 and step 75.
            startingTargetDisplayTime = startDisplayTimes[gameMode][difficulty - 1]
            startingPursuitMovementTime = startingPursuitMovementTimes[gameMode][difficulty - 1]
            minimumDisplayTime = minimumDisplayTimes[gameMode][difficulty - 1]
            reducePerLevelTime = reducePerLevelTimes[gameMode][difficulty - 1]

            updateLabels()
        }
    }

    /**
     * Resets scores, counters, timers' reference times and touch state, and blocks touch until a
     * move completes.
     */
    override fun setInitialState() {
        super.setInitialState()

        startingTargetDisplayTime = 0
        startingPursuitMovementTime = 0
        minimumDisplayTime = 0
        reducePerLevelTime = 0

        finalScore = 0
        numberOfSuccessfulAttempts = 0
        numberOfFailedAttempts = 0
        numberOfAttemptsTotal = 0
        remainedAttempts = -1

        attemptStartTimestamp = 0
        attemptFinishTimestamp = 0

        responseTimeCommon = 0

        this.currentTargetsCorner = 0
        targetMovementDirection = -1
        // 4 lies outside the 0–3 range startAttempt draws from, so no swipe code can match it.
        targetDirection = 4

        targetDisplayTime = 0
        targetMovementTime = 0

        touchX = (-1).toFloat()
        touchY = (-1).toFloat()

        canHandleTouch = false

        updateLabels()
    }

    /**
     * Ignored while touch is closed or the game is paused. Otherwise it stores the origin for
     * handleMoveTo.
     */
    override fun handleTapDown(tapPoint: Point) {

        if (!canHandleTouch || isGamePaused) {
            return
        }
        super.handleTapDown(tapPoint)

        canHandleSwipe = true


        touchX = tapPoint!!.x.toFloat()
        touchY = tapPoint.y.toFloat()
    }

    override fun handleMoveTo(tapPoint: Point) {
        if (!canHandleTouch || isGamePaused) {
            return
        }
        super.handleMoveTo(tapPoint)

        // The threshold is in the Point's own units, with no density scaling.
        val minMove = 20

        if (canHandleSwipe) {

            val dX = tapPoint!!.x - touchX

            val dY = tapPoint.y - touchY

            // The dominant axis decides the swipe. Example: dX = 25, dY = −10 picks horizontal,
            // and 25 ≥ 20 gives code 3 (E). A move such as dX = 15, dY = 5 stays pending until it
            // grows past 20.
            if (Math.abs(dX) > Math.abs(dY)) {

                if (dX >= minMove) {
                    canHandleSwipe = false

                    Log.e("SWIPE", "LEFT -> RIGHT")
                    // The corner constants are reused as direction codes: left→right 3 (E),
                    // right→left 2 (W), top→bottom 1 (S), bottom→top 0 (N), matching
                    // targetDirection.
                    handleSwipe(CORNER_BL)

                } else if (dX <= -minMove) {
                    canHandleSwipe = false

                    Log.e("SWIPE", "RIGHT -> LEFT")
                    handleSwipe(CORNER_BR)

                }
            } else {
                if (dY >= minMove) {
                    canHandleSwipe = false

                    Log.e("SWIPE", "TOP -> BOTTOM")
                    handleSwipe(CORNER_TR)

                } else if (dY <= -minMove) {
                    canHandleSwipe = false

                    Log.e("SWIPE", "BOTTOM -> TOP")
                    handleSwipe(CORNER_TL)

                }
            }


        }

    }

    /**
     * Releasing the finger disarms swipe detection. Unlike tap-down, this handler does not check
     * the pause flag.
     */
    override fun handleTapUp(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }
        super.handleTapUp(tapPoint)
        canHandleSwipe = false
    }


    /**
     * Any earlier pending start is removed first, so repeated calls restart a single 2000 ms
     * countdown. TIMEOUT_GAME_START_SEC is not read here.
     */
    override fun startGame() {
        super.startGame()

        handlerGameStart?.let {
            runnableGameStart?.let {
                handlerGameStart!!.removeCallbacks(runnableGameStart!!)
            }
        }

        if (runnableGameStart == null) {
            runnableGameStart = Runnable { start() }
        }

        handlerGameStart = Handler()
        handlerGameStart!!.postDelayed(runnableGameStart!!, 2000L)
    }


    /**
     * Resets the run's counters and timings from the loaded starting values, sizes the symbol,
     * prepares the attempt-start handler and opens the first attempt.
     */
    private fun start() {
        // just in case
        isGamePaused = false

        remainedAttempts = -1

        this.numberOfAttemptsTotal = 0
        this.currentTargetsCorner = 0
        this.numberOfSuccessfulAttempts = 0
        this.numberOfFailedAttempts = 0
        // Sends the failure count, now 0, to the UI.
        uiUpdater!!.updateLives(numberOfFailedAttempts)


        targetMovementDirection = -1
        targetDirection = 4

        this.targetDisplayTime = startingTargetDisplayTime
        // Mode 0 has no pursuit movement, so the movement time stays 0 there.
        this.targetMovementTime = if (gameMode == 0) 0 else startingPursuitMovementTime


        this.attemptStartTimestamp = 0
        this.attemptFinishTimestamp = 0
        this.responseTimeCommon = 0

        val displayMetrics = resources.displayMetrics
        // Padding shrinks the image to 70% of targetImageSize. Example: size 60 gives 42 dp; (84 −
        // 42) × density 2 = 84 px, halved to 42 px per side.
        val paddingPx = ((targetSizeFull - (targetImageSize * 7 / 10)) * displayMetrics.density).toInt() / 2
        imageViewTarget!!.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

        imageViewTarget!!.background = resources.getDrawable(R.drawable.fill_dv_target_black, null)
        imageViewTarget!!.setImageBitmap(null)

        updateLabels()

        handlerAttemptStart?.let {
            runnableAttemptStart?.let {
                handlerAttemptStart!!.removeCallbacks(runnableAttemptStart!!)
            }
        }

        // finishAttempt posts this runnable through handlerAttemptStart with !!, so start() must
        // have run before any successful attempt.
        runnableAttemptStart = Runnable { startAttempt() }

        handlerAttemptStart = Handler()

        startAttempt()
    }

    /**
     * Counts the attempt, picks a movement kind (nextInt's upper bound is exclusive, so 0–2) and a
     * symbol direction (0–3), repaints the target black without a symbol, then starts the move.
     */
    override fun startAttempt() {
        super.startAttempt()

        invalidate()

        this.numberOfAttemptsTotal++

        targetMovementDirection = ThreadLocalRandom.current().nextInt(0, 3)
        targetDirection = ThreadLocalRandom.current().nextInt(0, 3 + 1)

        imageViewTarget!!.background = resources.getDrawable(R.drawable.fill_dv_target_black, null)
        imageViewTarget!!.setImageBitmap(null)

        // Restores the tail colour after a miss turned it red.
        viewTargetsTail!!.setBackgroundColor(resources.getColor(R.color.black))

        updateLabels()

        moveTarget(targetMovementDirection)
    }

    /**
     * Animates the target from currentTargetsCorner along a horizontal, vertical or diagonal edge,
     * and stretches the tail over the same path. When the move ends it opens touch and the
     * response clock, and it schedules the symbol to show partway through. While paused, it only
     * records the request.
     */
    fun moveTarget(direction: Int) {

        // Delay Movement if paused
        if (isGamePaused) {
            shouldMoveTarget = true
            directionToMoveAfterPause = direction
            return
        } else {
            directionToMoveAfterPause = -1
            shouldMoveTarget = false
        }

        // Swipes are refused until onAnimationEnd reopens touch.
        this.canHandleTouch = false

        SoundsManager.playSound(context, R.raw.whoosh03_05)

        mCurrentAnimator?.let {
            mCurrentAnimator!!.cancel()
        }

        // The view's size and margins are converted to pixels, with ceil rounding up.
        val aSize = Size(width, height)

        val displayMetrics = resources.displayMetrics
        val aSizeTarget = ceil((targetSizeFull * displayMetrics.density).toDouble()).toInt()
        val aOffsetTop = ceil((this.offsetTop * displayMetrics.density).toDouble()).toInt()
        val aOffsetSide = ceil((this.offsetSide * displayMetrics.density).toDouble()).toInt()

        // Path lengths between circle positions. Example: a 1080×1920 view at density 2 gives
        // target 168, top 140 and side 60 px; x = 1080 − 120 − 168 = 792 and y = 1920 − 140 − 60 −
        // 168 = 1552.
        val sizeYLengthToMove = (aSize.height - aOffsetTop - aOffsetSide - aSizeTarget).toFloat()
        val sizeXLengthToMove = (aSize.width - aOffsetSide * 2 - aSizeTarget).toFloat()


        // Diagonal length. With the numbers above, ceil(sqrt(792² + 1552²)) = ceil(1742.4) = 1743
        // px.
        val lineLengthPx = ceil(sqrt((sizeXLengthToMove * sizeXLengthToMove + sizeYLengthToMove * sizeYLengthToMove).toDouble())).toInt()


        // scaleX factors that stretch the tailSize-wide tail to each path length: 792/4 = 198,
        // 1743/4 = 435.75 and 1552/4 = 388 in the example.
        val tailAnimationLengthPxX = sizeXLengthToMove / tailSize
        val tailAnimationLengthPxXY = lineLengthPx.toFloat() / tailSize
        val tailAnimationLengthPxY = sizeYLengthToMove / tailSize

        // Angle of the diagonal from the horizontal; acos(792/1743) is about 63° in the example.
        val angleDegrees = Math.toDegrees(acos((sizeXLengthToMove / lineLengthPx).toDouble())).toFloat()



        viewTargetsTail!!.layoutParams = RelativeLayout.LayoutParams(tailSize, tailSize)


        var lengthToMoveHorz = 0f
        var lengthToMoveVert = 0f

        val tailMoveAt = Point(0, 0)


        // These are absolute offsets of the destination corner from the top-left position, not
        // deltas. At TL, for example, direction 0 goes to TR, 1 to BL and 2 to BR, which matches
        // updateTargetsCorner's transitions.
        when (this.currentTargetsCorner) {
            CORNER_TL -> {
                if (direction == 0) {
                    lengthToMoveHorz = sizeXLengthToMove
                } else if (direction == 1) {
                    lengthToMoveVert = sizeYLengthToMove
                } else {
                    lengthToMoveHorz = sizeXLengthToMove
                    lengthToMoveVert = sizeYLengthToMove
                }
            }

            // Direction 0 from TR leaves both offsets at 0, which moves the target back to TL.
            CORNER_TR -> if (direction == 0) {
            } else if (direction == 1) {
                lengthToMoveHorz = sizeXLengthToMove
                lengthToMoveVert = sizeYLengthToMove
            } else {
                lengthToMoveVert = sizeYLengthToMove
            }

            CORNER_BR -> if (direction == 0) {
                lengthToMoveVert = sizeYLengthToMove
            } else {
                if (direction == 1) {
                    lengthToMoveHorz = sizeXLengthToMove
                }
            }

            CORNER_BL -> if (direction == 0) {
                lengthToMoveHorz = sizeXLengthToMove
                lengthToMoveVert = sizeYLengthToMove
            } else {
                if (direction != 1) {
                    lengthToMoveHorz = sizeXLengthToMove
                }
            }

            else -> {
            }
        }


        // Rotation (clockwise, about the tail's top-left pivot) aims the tail from the current
        // corner toward its destination. For example, at BR, vertical is −90° (up) and the
        // diagonal is 180° + angle (up-left). The rotation reads targetMovementDirection while the
        // distances read direction; the shown callers pass the same value for both.
        when (this.currentTargetsCorner) {
            CORNER_TL -> {
                if (targetMovementDirection == 1) {
                    viewTargetsTail!!.rotation = 90f
                } else if (targetMovementDirection == 2) {
                    viewTargetsTail!!.rotation = angleDegrees
                } else {
                    viewTargetsTail!!.rotation = 0f
                }

                viewTargetsTail!!.pivotX = 0f
                viewTargetsTail!!.pivotY = 0f

                // The tail is anchored at the current corner's circle centre, shifted by half its
                // own pixel size.
                tailMoveAt.x = aOffsetSide + aSizeTarget / 2 - tailSize / 2
                tailMoveAt.y = aOffsetTop + aSizeTarget / 2 - tailSize / 2
            }

            CORNER_TR -> {
                if (targetMovementDirection == 1) {
                    viewTargetsTail!!.rotation = 90f
                } else if (targetMovementDirection == 2) {
                    viewTargetsTail!!.rotation = 180 - angleDegrees
                } else {
                    viewTargetsTail!!.rotation = 180f
                }

                viewTargetsTail!!.pivotX = 0f
                viewTargetsTail!!.pivotY = 0f

                tailMoveAt.x = aOffsetSide + aSizeTarget / 2 + sizeXLengthToMove.toInt() - tailSize / 2
                tailMoveAt.y = aOffsetTop + aSizeTarget / 2 - tailSize / 2
            }

            CORNER_BR -> {
                if (targetMovementDirection == 1) {
                    viewTargetsTail!!.rotation = -90f
                } else if (targetMovementDirection == 2) {
                    viewTargetsTail!!.rotation = 180 + angleDegrees
                } else {
                    viewTargetsTail!!.rotation = 180f
                }

                viewTargetsTail!!.pivotX = 0f
                viewTargetsTail!!.pivotY = 0f

                tailMoveAt.x = aOffsetSide + aSizeTarget / 2 + sizeXLengthToMove.toInt() - tailSize / 2
                tailMoveAt.y = aOffsetTop + aSizeTarget / 2 + sizeYLengthToMove.toInt() - tailSize / 2


            }

            CORNER_BL -> {
                if (targetMovementDirection == 1) {
                    viewTargetsTail!!.rotation = -90f
                } else if (targetMovementDirection == 2) {

                    viewTargetsTail!!.rotation = -angleDegrees
                } else {
                    viewTargetsTail!!.rotation = 0f
                }

                viewTargetsTail!!.pivotX = 0f
                viewTargetsTail!!.pivotY = 0f

                tailMoveAt.x = aOffsetSide + aSizeTarget / 2 - tailSize / 2
                tailMoveAt.y = aOffsetTop + aSizeTarget / 2 + sizeYLengthToMove.toInt() - tailSize / 2
            }
        }

        viewTargetsTail!!.x = tailMoveAt.x.toFloat()
        viewTargetsTail!!.y = tailMoveAt.y.toFloat()

        // X and Y are animated to the start position only, so the tail stays anchored while scaleX
        // grows it along its rotated axis.
        val holders = arrayOfNulls<PropertyValuesHolder>(3)
        holders[0] = PropertyValuesHolder.ofFloat(RelativeLayout.X, tailMoveAt.x.toFloat())
        holders[1] = PropertyValuesHolder.ofFloat(RelativeLayout.Y, tailMoveAt.y.toFloat())
        holders[2] = PropertyValuesHolder.ofFloat(RelativeLayout.SCALE_X, 1.0f,
                if (targetMovementDirection == 2)
                    tailAnimationLengthPxXY
                else
                    if (targetMovementDirection == 1)
                        tailAnimationLengthPxY else tailAnimationLengthPxX)

        this.tailAnimator = ObjectAnimator.ofPropertyValuesHolder(viewTargetsTail, *holders)
        tailAnimator!!.setInterpolator(LinearInterpolator())


        Log.e("GAME", "lengthToMoveHorz = " + lengthToMoveHorz)
        Log.e("GAME", "lengthToMoveVert = " + lengthToMoveVert)

        // The end translation adds back the top-left margins set in initSubviews, because
        // translation is measured from the view's origin.
        val targetAnimator = ObjectAnimator.ofPropertyValuesHolder(imageViewTarget,
                PropertyValuesHolder.ofFloat(RelativeLayout.TRANSLATION_X, lengthToMoveHorz + offsetSide * displayMetrics.density),
                PropertyValuesHolder.ofFloat(RelativeLayout.TRANSLATION_Y, lengthToMoveVert + offsetTop * displayMetrics.density))
        targetAnimator.interpolator = LinearInterpolator()

        val animatorSet = AnimatorSet()
        animatorSet
                .play(tailAnimator)
                .with(targetAnimator)
        // A 0 movement time (mode 0) becomes 5 ms, so the target effectively jumps.
        animatorSet.duration = (if (targetMovementTime == 0) 5 else targetMovementTime).toLong()

        Log.e("moveTarget", "targetMovementTime: " + targetMovementTime + " sec")

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            // Touch opens and the response clock starts only once the move completes. The listener
            // removes itself so it fires once.
            override fun onAnimationEnd(animator: Animator) {
                canHandleTouch = true
                attemptStartTimestamp = System.currentTimeMillis()
                animator.removeListener(this)
                animator.duration = 0
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        animatorSet.start()

        this.mCurrentAnimator = animatorSet
        // The symbol drawable is picked now but shown only when runnableShowTarget runs.
        updateTargetsDrawable()

        // show target between 1/4 and 3/4 of the movement; if it would stay visible past the end, center it
        var minStartTimeout = targetMovementTime / 4
        // Example: movement 3000 and display 1000 give 750..2250; 2250 + 1000 > 3000, so both
        // become (3000 − 1000) / 2 = 1000, and the symbol shows from 1000 to 2000 ms. In mode 0,
        // movement is 0, so the bounds turn negative and the post runs at once, since Handler
        // clamps negative delays to 0.
        var maxStartTimeout = targetMovementTime * 3 / 4
        Log.e("MOVE TARGET", "minStartTimeout 1: $minStartTimeout maxStartTimeout 1: $maxStartTimeout")
        if ((maxStartTimeout + targetDisplayTime) > targetMovementTime) {
            minStartTimeout = (targetMovementTime - targetDisplayTime) / 2
            maxStartTimeout = minStartTimeout
        }

        Log.e("MOVE TARGET", "targetMovementTime: " + targetMovementTime + "targetDisplayTime: " + targetDisplayTime)
        Log.e("MOVE TARGET", "minStartTimeout 2: $minStartTimeout maxStartTimeout 2: $maxStartTimeout")

        // random show and Hide target
        val timeoutSec = minStartTimeout + ThreadLocalRandom.current().nextInt(0, maxStartTimeout + 1 - minStartTimeout)

        // Cancelling the previous show prevents a symbol from an earlier move from appearing
        // during this one.
        handlerShowTarget?.let {
            runnableShowTarget?.let {
                handlerShowTarget!!.removeCallbacks(runnableShowTarget!!)
            }
        }

        // Showing the symbol also schedules its hiding targetDisplayTime ms later.
        runnableShowTarget = Runnable {
            imageViewTarget!!.setImageDrawable(resources.getDrawable(targetDrawableId, null))

            hideTargetWithDelay(targetDisplayTime)
        }

        handlerShowTarget = Handler()
        handlerShowTarget!!.postDelayed(runnableShowTarget!!, timeoutSec.toLong())

        Log.e("GAME", "targetDirection = " + targetDirection)
        Log.e("GAME", "direction = " + direction)
        Log.e("GAME", "currentTargetsCorner OLD = " + this.currentTargetsCorner)

        // The corner advances at the start of the animation, so the next move's geometry already
        // uses the destination.
        updateTargetsCorner(direction)

        Log.e("GAME", "currentTargetsCorner NEW = " + this.currentTargetsCorner)
    }

    /**
     * Maps targetDirection 0, 1 and 2 to N, S and W drawables; every other value, including 3 and
     * the initial 4, gives the E drawable.
     */
    fun updateTargetsDrawable() {
        when (targetType) {
            0 -> targetDrawableId = if (targetDirection == 0) R.drawable.dv_c_white_n else if (targetDirection == 1) R.drawable.dv_c_white_s else if (targetDirection == 2) R.drawable.dv_c_white_w else R.drawable.dv_c_white_e
            1 -> targetDrawableId = if (targetDirection == 0) R.drawable.dv_a_white_n else if (targetDirection == 1) R.drawable.dv_a_white_s else if (targetDirection == 2) R.drawable.dv_a_white_w else R.drawable.dv_a_white_e
            2 -> targetDrawableId = if (targetDirection == 0) R.drawable.dv_e_white_n else if (targetDirection == 1) R.drawable.dv_e_white_s else if (targetDirection == 2) R.drawable.dv_e_white_w else R.drawable.dv_e_white_e
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Same transition table as the destination offsets in moveTarget: HORIZONTAL swaps left and
     * right, VERTICAL swaps top and bottom, and any other value goes to the opposite corner.
     */
    fun updateTargetsCorner(direction: Int) {
        when (this.currentTargetsCorner) {
            CORNER_BL -> this.currentTargetsCorner = if (direction == HORIZONTAL) CORNER_BR else if (direction == VERTICAL) CORNER_TL else CORNER_TR
            CORNER_BR -> this.currentTargetsCorner = if (direction == HORIZONTAL) CORNER_BL else if (direction == VERTICAL) CORNER_TR else CORNER_TL
            CORNER_TR -> this.currentTargetsCorner = if (direction == HORIZONTAL) CORNER_TL else if (direction == VERTICAL) CORNER_BR else CORNER_BL
            CORNER_TL -> this.currentTargetsCorner = if (direction == HORIZONTAL) CORNER_TR else if (direction == VERTICAL) CORNER_BL else CORNER_BR
        }
    }

    /**
     * The centre-2 label shows whichever timing shrinks in the current mode. The attempts line
     * stays empty until the countdown starts.
     */
    private fun updateLabels() {
        uiUpdater!!.updateStats(String.format(Locale.ENGLISH, context.getString(R.string.score_value), finalScore), SENUIControlType.CENTER_1)

        if (gameMode == 0) {
            uiUpdater!!.updateStats(String.format(Locale.ENGLISH, context.getString(R.string.level_value), targetDisplayTime), SENUIControlType.CENTER_2)
        } else {
            uiUpdater!!.updateStats(String.format(Locale.ENGLISH, context.getString(R.string.level_value), targetMovementTime), SENUIControlType.CENTER_2)
        }

        var attemptsLine = ""
        if (remainedAttempts != -1) {
            attemptsLine = String.format(Locale.ENGLISH, context.getString(R.string.attempts), remainedAttempts)
        }

        uiUpdater!!.updateStats(attemptsLine, SENUIControlType.LEFT_1)
    }

    /**
     * Replaces any pending hide, so each shown symbol is cleared once after timeout milliseconds.
     */
    fun hideTargetWithDelay(timeout: Int) {
        Log.e("hideTargetWithDelay", timeout.toString() + " sec")
        handlerHideTarget?.let {
            runnableHideTarget?.let {
                handlerHideTarget!!.removeCallbacks(runnableHideTarget!!)
            }
        }

        runnableHideTarget = Runnable { imageViewTarget!!.setImageBitmap(null) }

        handlerHideTarget = Handler()
        handlerHideTarget!!.postDelayed(runnableHideTarget!!, timeout.toLong())
    }

    /**
     * Only the first swipe while touch is open counts; both gates are closed before scoring. The
     * attempt succeeds when the swipe code equals targetDirection.
     */
    override fun handleSwipe(direction: Int) {
        if (!canHandleTouch) {
            return
        }

        Log.e("handleSwipe", "" + direction)

        canHandleTouch = false
        canHandleSwipe = false

        super.handleSwipe(direction)
        finishAttempt(direction == targetDirection)
    }

    /**
     * Records the response time, then either applies a hit (score, level step, countdown) or a
     * miss (lives, red target with the symbol revealed), and schedules what follows.
     */
    fun finishAttempt(isSuccessful: Boolean) {
        canHandleTouch = false

        this.attemptFinishTimestamp = System.currentTimeMillis()


        // Measured from the end of the move, when touch opened, to the swipe, less pauses within
        // that interval. pauseTotalTimeout is then cleared so each attempt only deducts its own
        // pauses.
        val responseTimeCurrent = attemptFinishTimestamp - attemptStartTimestamp - pauseTotalTimeout
        Log.e("DV", "responseTimeCurrent: $responseTimeCurrent")
        this.responseTimeCommon += responseTimeCurrent

        pauseTotalTimeout = 0

        // Integer division: start 1250 with current 500 gives 1250 / 500 = 2, so 200 points. In a
        // non-zero gameMode the display time never changes, so each hit scores 100.
        var points = startingTargetDisplayTime / targetDisplayTime * 100

        if (isSuccessful) {
            this.numberOfSuccessfulAttempts++

            SoundsManager.playSound(context, R.raw.positive_game_hit_1)

            this.finalScore += points
            // Example: mode 0, start 1250, step 75, floor 500. The tenth hit reaches 500 exactly.
            // The eleventh drops below and is clamped, setting remainedAttempts to 10, and each
            // further hit counts it down.
            if (gameMode == 0) {
                targetDisplayTime -= reducePerLevelTime
                if (targetDisplayTime < minimumDisplayTime) {
                    targetDisplayTime = minimumDisplayTime
                    if (remainedAttempts == -1) {
                        remainedAttempts = 10
                    } else {
                        remainedAttempts--
                    }
                }
            } else {
                targetMovementTime -= reducePerLevelTime
                if (targetMovementTime < minimumDisplayTime) {
                    targetMovementTime = minimumDisplayTime
                    if (remainedAttempts == -1) {
                        remainedAttempts = 10
                    } else {
                        remainedAttempts--
                    }
                }
            }
            // While no countdown runs, or while it is still above 0, the next attempt starts in
            // 400 ms. At 0 the game ends after 200 ms.
            if (remainedAttempts == -1) {
                handlerAttemptStart!!.postDelayed(runnableAttemptStart!!, 400L)
            } else if (remainedAttempts > 0) {
                handlerAttemptStart!!.postDelayed(runnableAttemptStart!!, 400L)
            } else {
                postDelayed({ finishGame() }, 200L)
            }
        } else {

            // A miss does not change any timing or the countdown; it only costs a life.
            SoundsManager.playSound(context, R.raw.game_negative_sound)
            this.numberOfFailedAttempts++
            uiUpdater!!.updateLives(numberOfFailedAttempts)

            imageViewTarget!!.background = resources.getDrawable(R.drawable.fill_dv_target_red, null)
            imageViewTarget!!.setImageDrawable(resources.getDrawable(targetDrawableId, null))

            viewTargetsTail!!.setBackgroundColor(resources.getColor(R.color.button_red))

            // Keeps the revealed symbol visible by cancelling its pending hide.
            if (handlerHideTarget != null && runnableHideTarget != null) {
                handlerHideTarget!!.removeCallbacks(runnableHideTarget!!)
            }

            runnableAttemptRestart?.let {
                handlerAttemptRestart?.let {
                    handlerAttemptRestart!!.removeCallbacks(runnableAttemptRestart!!)
                }
            }

            // After 1500 ms, the third miss (MAX_FAILED_ATTEMPTS) ends the game; otherwise the
            // next attempt starts directly, without start()'s reset.
            runnableAttemptRestart = Runnable {
                if (numberOfFailedAttempts == MAX_FAILED_ATTEMPTS) {
                    finishGame()
                } else {
                    startAttempt()
                }
            }

            handlerAttemptRestart = Handler()
            handlerAttemptRestart!!.postDelayed(runnableAttemptRestart!!, 1500L)
        }
    }

    /**
     * Records when the pause began so resumeGame can measure it.
     */
    override fun pauseGame() {
        super.pauseGame()
        pauseStartTimeout = System.currentTimeMillis()
    }

    override fun resumeGame() {
        super.resumeGame()
        // Adds the part of this pause inside the open response interval to the total that
        // finishAttempt subtracts from the response time.
        if (attemptStartTimestamp > attemptFinishTimestamp) {
            // maxOf counts only the time after the interval opened. Example: start 10000, pause at
            // 9000, resume at 15000 adds 5000, not 6000.
            pauseTotalTimeout += System.currentTimeMillis() - maxOf(pauseStartTimeout, attemptStartTimestamp)
        }

        // Replays a move that was requested while paused.
        if (shouldMoveTarget) {
            moveTarget(directionToMoveAfterPause)
        }
    }


    /**
     * Copies the settings into the result, then adds score, hits, misses, accuracy and mean
     * response time, plus the UI lines for the summary.
     */
    override fun generateGameResults() {
        if (gameSetting is ActivitySettingsDynamicVision) {
            val vision = gameSetting as ActivitySettingsDynamicVision

            gameResult!!.setValue(Keys.background, vision.backgroundAssetOrDefault.identifier)
            gameResult!!.setValue(Keys.backgroundOpacity, vision.backgroundAssetOrDefault.opacity)

            gameResult!!.setValue(Keys.outputMode, 0)

            gameResult!!.setValue(Keys.title, vision.name)
            gameResult!!.setValue(Keys.difficulty, vision.difficulty)
            gameResult!!.setValue(Keys.gameMode, vision.gameMode)
            gameResult!!.setValue(Keys.size, vision.size)

        }

        // Example: 8 hits in 10 attempts gives 80.0%, and a 12000 ms total gives 1.2 s. Both fall
        // back to 0.0 when no attempt was started.
        val aAccuracyPercent = if (this.numberOfAttemptsTotal == 0) 0.0 else this.numberOfSuccessfulAttempts.toDouble() / this.numberOfAttemptsTotal * 100
        val aReactionTime = if (this.numberOfAttemptsTotal == 0) 0.0 else this.responseTimeCommon.toDouble() / 1000.0 / this.numberOfAttemptsTotal

        gameResult!!.setValue(Keys.score, finalScore)
        gameResult!!.setValue(Keys.hits, numberOfSuccessfulAttempts)
        gameResult!!.setValue(Keys.misses, numberOfFailedAttempts)
        gameResult!!.setValue(Keys.accuracyOverall, aAccuracyPercent)
        gameResult!!.setValue(Keys.speedOverall, aReactionTime)

        gameResult!!.setToolResultValue(Keys.finalTargetDisplayTimeReached, finalTargetDisplayTimeReached)
        gameResult!!.setToolResultValue(Keys.minimumDisplayTime, minimumDisplayTime)
        gameResult!!.setToolResultValue(Keys.reducePerLevelTime, reducePerLevelTime)
        gameResult!!.setToolResultValue(Keys.startingPursuitMovementTime, startingPursuitMovementTime)
        gameResult!!.setToolResultValue(Keys.startingTargetDisplayTime, startingTargetDisplayTime)

        gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%d", finalScore)

        gameResult!!.uiTitles.add(context.getString(R.string.accuracy_overall))
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", aAccuracyPercent))
        gameResult!!.uiUnits.add("%")

        gameResult!!.uiTitles.add(context.getString(R.string.speed_overall))
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", aReactionTime))
        gameResult!!.uiUnits.add("sec")
    }

    /**
     * Cancels the move animation and every pending post this view makes, so no show, hide, restart
     * or next attempt fires afterwards.
     */
    override fun stopAllTimers() {
        super.stopAllTimers()

        mCurrentAnimator?.let {
            mCurrentAnimator!!.cancel()
        }

        handlerGameStart?.let {
            runnableGameStart?.let {
                handlerGameStart!!.removeCallbacks(runnableGameStart!!)
            }
        }

        handlerAttemptStart?.let {
            runnableAttemptStart?.let {
                handlerAttemptStart!!.removeCallbacks(runnableAttemptStart!!)
            }
        }

        handlerAttemptRestart?.let {
            runnableAttemptRestart?.let {
                handlerAttemptRestart!!.removeCallbacks(runnableAttemptRestart!!)
            }
        }

        handlerShowTarget?.let {
            runnableShowTarget?.let {
                handlerShowTarget!!.removeCallbacks(runnableShowTarget!!)
            }
        }

        handlerHideTarget?.let {
            runnableHideTarget?.let {
                handlerHideTarget!!.removeCallbacks(runnableHideTarget!!)
            }
        }
    }

    /**
     * The reached timing must be captured before super.finishGame, and touch is disabled before
     * the timers are stopped.
     */
    override fun finishGame() {
        finalTargetDisplayTimeReached = if (gameMode == 0) targetDisplayTime else targetMovementTime

        uiUpdater!!.enableTouch(false)
        stopAllTimers()

        super.finishGame()
    }


    /**
     * Draws a rectangle joining the four corner-circle centres, plus the four circles themselves.
     * Their positions match moveTarget's geometry.
     */
    private fun drawSkeleton(canvas: Canvas) {
        val aWidthFull = this.width
        val aHeightFull = this.height

        val displayMetrics = resources.displayMetrics
        val aRadius = (targetSizeFull / 2.0f * displayMetrics.density).toDouble()
        // Half the tail's size in density-scaled pixels, used to widen the rectangle slightly
        // around the centres.
        val aPathRoundingSizePx = ceil((tailSize / 2.0f * displayMetrics.density).toDouble()).toInt()

        // Circle centre: margin plus radius. At density 2: 140 + 84 = 224 for y and 60 + 84 = 144
        // for x.
        val aPosY = (this.offsetTop * displayMetrics.density).toDouble() + aRadius
        val aPosX = (this.offsetSide * displayMetrics.density).toDouble() + aRadius

        val posCenterY = (aPosY).toInt()
        val posCenterX = (aPosX).toInt()

        pathBorder.reset()
        pathBorder.moveTo((posCenterX - aPathRoundingSizePx).toFloat(), (posCenterY - aPathRoundingSizePx).toFloat())
        pathBorder.lineTo((aWidthFull - posCenterX + aPathRoundingSizePx).toFloat(), (posCenterY - aPathRoundingSizePx).toFloat())
        // Bottom centres use height − posCenterX because the bottom margin equals the side margin,
        // as in moveTarget's sizeYLengthToMove.
        pathBorder.lineTo((aWidthFull - posCenterX + aPathRoundingSizePx).toFloat(), (aHeightFull - posCenterX + aPathRoundingSizePx).toFloat())
        pathBorder.lineTo((posCenterX - aPathRoundingSizePx).toFloat(), (aHeightFull - posCenterX + aPathRoundingSizePx).toFloat())
        pathBorder.lineTo((posCenterX - aPathRoundingSizePx).toFloat(), (posCenterY - aPathRoundingSizePx).toFloat())

        // A 6-pixel stroked outline, shared by the frame and all four circles.
        paintGreen.strokeWidth = 6f
        paintGreen.color = Color.argb(0xFF, 0x8A, 0x2B, 0xE2)

        paintGreen.style = Paint.Style.STROKE

        canvas.drawPath(pathBorder, paintGreen)

        //TL
        pathCircle.reset()
        pathCircle.addCircle(posCenterX.toFloat(), posCenterY.toFloat(), (aRadius).toFloat(), Path.Direction.CCW)
        canvas.drawPath(pathCircle, paintGreen)

        // TR
        pathCircle.reset()
        pathCircle.addCircle((aWidthFull - posCenterX).toFloat(), posCenterY.toFloat(), (aRadius).toFloat(), Path.Direction.CCW)
        canvas.drawPath(pathCircle, paintGreen)

        // BR
        pathCircle.reset()
        pathCircle.addCircle((aWidthFull - posCenterX).toFloat(), (aHeightFull - posCenterX).toFloat(), (aRadius).toFloat(), Path.Direction.CCW)
        canvas.drawPath(pathCircle, paintGreen)

        // BL
        pathCircle.reset()
        pathCircle.addCircle(posCenterX.toFloat(), (aHeightFull - posCenterX).toFloat(), (aRadius).toFloat(), Path.Direction.CCW)
        canvas.drawPath(pathCircle, paintGreen)
    }

    /**
     * Timing tables in milliseconds. Row 0 is mode 0 and row 1 is the pursuit mode; columns are
     * difficulty 1 to 6. They are read once in updateFromSetting.
     */
    var startDisplayTimes = arrayOf(intArrayOf(2000, 1500, 1250, 1000, 750, 500), intArrayOf(1000, 750, 500, 100, 100, 100))
    var reducePerLevelTimes = arrayOf(intArrayOf(100, 100, 75, 50, 50, 25), intArrayOf(100, 100, 100, 100, 50, 25))
    var minimumDisplayTimes = arrayOf(intArrayOf(1000, 750, 500, 200, 150, 25), intArrayOf(500, 500, 500, 600, 400, 25))
    var startingPursuitMovementTimes = arrayOf(intArrayOf(0, 0, 0, 0, 0, 0), intArrayOf(3000, 3000, 3000, 1500, 1000, 500))
}

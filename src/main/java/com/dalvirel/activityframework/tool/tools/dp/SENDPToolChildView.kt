/*
 * Runs a swipe game in which a center circle and four distractors (north, south, west, east) are
 * shown at signed depths, and the player swipes the circle toward the one distractor that shares
 * the circle's depth. startGame resets the counters and calls startAttempt, which picks a random
 * target direction and depth. A swipe reaches moveCircle through handleMoveTo or handleSwipe.
 * moveCircle animates the circle and, when the animation ends, calls finishAttempt. finishAttempt
 * adjusts the depth gap, counts hits and misses, and then either schedules the next startAttempt
 * or, after three misses, calls finishGame. An attempt requested while paused is deferred through
 * shouldStartAttempt until resumeGame, and in timed mode a handler fails the attempt if no swipe
 * arrives in time.
 */
package com.dalvirel.activityframework.tool.tools.dp

import android.animation.Animator
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDepthPerception
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs
import kotlin.math.ceil

/**
 * SENDPToolChildView - handles the actual game logic.
 *
 * Distractors in east, west, north, south positions around a center circle that is swiped left/right/up/down.
 *
 * The view doesn't know anything about its parent view. So you shouldn't try to set or get any parent's properties from
 * this class. To communicate with the parent view, define a protocol (like delegate pattern in iOS) and make the parent
 * conform to this protocol, so then you can call its function whenever something happens in the child view.
*/
class SENDPToolChildView : SENToolBaseChildView {

    /**
     * Set when an attempt is requested while paused; resumeGame then starts that attempt instead
     * of only restarting the timer.
     */
    var shouldStartAttempt: Boolean = false
    var numberOfSuccessfulAttempts: Int = 0
    /**
     * Milliseconds from Date().time taken when the current attempt became touchable; moveCircle
     * subtracts it to get the response time.
     */
    var attemptStartTimestamp: Long = 0
    /**
     * Holds the sum of matched response times during play; finishGame divides it by the hit count,
     * so it is an average only after finishGame.
     */
    var avgResponseTime: Long = 0

    /**
     * Signed streak: positive values count consecutive hits and negative values count consecutive
     * misses. finishAttempt resets it to 0 at 2 or -2.
     */
    var numberOfConsecutiveMatches: Int = 0
    var numberOfFailedAttempts: Int = 0
    /**
     * Incremented once in every startAttempt, so it counts attempts shown rather than hits.
     */
    var finalScore : Int = 0
    /**
     * 0 selects a white background and any other value selects magenta. The same value is passed
     * to every subview as backgroundType.
     */
    var color: Int = 0

    /**
     * 0 is up/north, 1 is down/south, 2 is left/west and 3 is right/east. The starting 4 lies
     * outside 0..3, so no swipe direction equals it.
     */
    var targetDirection: Int = 4
    /**
     * After startAttempt this is one of -12, -10..10 or 12; the circle and the target distractor
     * are both set to this depth.
     */
    var targetZPosition: Int = -10
    /**
     * Depth offset of the three non-target distractors. finishAttempt keeps it between 1 and 10,
     * and startGame resets it to 10.
     */
    var depthBetweenTargetAndDistractor: Int = 10

    /**
     * Replaced on every startTimer call after the old pending timeout is removed, so at most one
     * timeout is queued through it.
     */
    var timedModeHandler: Handler? = null
    var timedModeRunnable: Runnable? = null
    /**
     * Replaced before each scheduled start, after its pending start callback is removed.
     */
    var startAttemptHandler: Handler? = null
    var startAttemptRunnable: Runnable? = null

    var isTimed: Boolean = false
    /**
     * The signed targetZPosition with the largest magnitude seen at finishAttempt. It is replaced
     * only on a strictly larger magnitude, so a tie keeps the earlier sign.
     */
    var highestLevelReached: Int = 0

    /**
     * Point where the current touch went down; handleMoveTo measures swipe distance from it.
     */
    var touchX: Int = 0
    var touchY: Int = 0
    var handleTouch: Boolean = false

    /**
     * Created in initSubviews. The methods that touch these views use !!, so initSubviews must run
     * before them.
     */
    var viewCircle: SENDPViewCircle? = null
    var viewDistractorN: SENDPViewDistractor? = null
    var viewDistractorS: SENDPViewDistractor? = null
    var viewDistractorW: SENDPViewDistractor? = null
    var viewDistractorE: SENDPViewDistractor? = null

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol)
            : super(context, attrs, uiUpdateProtocol) { }

    /**
     * Adds the four distractors first and the circle last, so by child order the circle draws over
     * them.
     */
    override fun initSubviews() {
        super.initSubviews()

        this.viewDistractorN = SENDPViewDistractor(getContext(), null)
        this.addView(this.viewDistractorN)
        this.viewDistractorN!!.setDirection(SENDPViewDistractor.DIRECTION_NORTH)

        this.viewDistractorS = SENDPViewDistractor(getContext(), null)
        this.addView(this.viewDistractorS)
        this.viewDistractorS!!.setDirection(SENDPViewDistractor.DIRECTION_SOUTH)

        this.viewDistractorW = SENDPViewDistractor(getContext(), null)
        this.addView(this.viewDistractorW)
        this.viewDistractorW!!.setDirection(SENDPViewDistractor.DIRECTION_WEST)

        this.viewDistractorE = SENDPViewDistractor(getContext(), null)
        this.addView(this.viewDistractorE)
        this.viewDistractorE!!.setDirection(SENDPViewDistractor.DIRECTION_EAST)

        this.viewCircle = SENDPViewCircle(getContext(), null)
        this.addView(this.viewCircle)

        // Sets the same scaled sizes that layoutSubviews uses; the actual positions come from that
        // method's explicit layout() calls.
        this.viewDistractorN!!.layoutParams = RelativeLayout.LayoutParams(
            (210.0 * this.defaultScale).toInt(),
            (124.0 * this.defaultScale).toInt())

        this.viewDistractorS!!.layoutParams = RelativeLayout.LayoutParams(
            (210.0 * this.defaultScale).toInt(),
            (124.0 * this.defaultScale).toInt())

        this.viewDistractorW!!.layoutParams = RelativeLayout.LayoutParams(
            (148.0 * this.defaultScale).toInt(),
            (186.0 * this.defaultScale).toInt())

        this.viewDistractorE!!.layoutParams = RelativeLayout.LayoutParams(
            (148.0 * this.defaultScale).toInt(),
            (186.0 * this.defaultScale).toInt())

        this.viewCircle!!.layoutParams = RelativeLayout.LayoutParams(
            (94 * this.defaultScale).toInt(),
            (70 * this.defaultScale).toInt())

        // Fails the attempt only when the game is not paused. pauseGame also removes this callback
        // through stopAllTimers.
        this.timedModeRunnable = Runnable {
            if (!isGamePaused) {
                finishAttempt(false)
            }
        }
        this.startAttemptRunnable = Runnable { startAttempt() }
    }

    /**
     * Places every subview around the center by hand, sized by defaultScale.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        val boundsWidth = width
        val boundsHeight = height
        // The view has no size before its first layout pass, so this returns early and places
        // nothing.
        if (boundsWidth == 0 || boundsHeight == 0) {
            return
        }
        val centerPoint = Point(boundsWidth / 2, boundsHeight / 2)
        val marginNorthAndSouth = (247 * this.defaultScale).toInt()
        val marginWestAndEast = (245 * this.defaultScale).toInt()
        val sizeNorthAndSouth = Size(
            (210 * this.defaultScale).toInt(),
            (124 * this.defaultScale).toInt())
        val sizeWestAndEast = Size(
            (148 * this.defaultScale).toInt(),
            (186 * this.defaultScale).toInt())

        // North's top edge sits 247 scaled units above center and south's bottom edge the same
        // distance below. With scale 1 and a 1000x1000 view, north spans x 395..605 and y
        // 253..377.
        this.viewDistractorN!!.layout(
            centerPoint.x - sizeNorthAndSouth.width / 2,
            centerPoint.y - marginNorthAndSouth,
            centerPoint.x + sizeNorthAndSouth.width / 2,
            centerPoint.y - marginNorthAndSouth + sizeNorthAndSouth.height)
        this.viewDistractorS!!.layout(
            centerPoint.x - sizeNorthAndSouth.width / 2,
            centerPoint.y + marginNorthAndSouth - sizeNorthAndSouth.height,
            centerPoint.x + sizeNorthAndSouth.width / 2,
            centerPoint.y + marginNorthAndSouth)
        // West's left edge and east's right edge sit 245 scaled units from center, and both are
        // vertically centered.
        this.viewDistractorW!!.layout(
            centerPoint.x - marginWestAndEast,
            centerPoint.y - sizeWestAndEast.height / 2,
            centerPoint.x - marginWestAndEast + sizeWestAndEast.width,
            centerPoint.y + sizeWestAndEast.height / 2)
        this.viewDistractorE!!.layout(
            centerPoint.x + marginWestAndEast - sizeWestAndEast.width,
            centerPoint.y - sizeWestAndEast.height / 2,
            centerPoint.x + marginWestAndEast,
            centerPoint.y + sizeWestAndEast.height / 2)

        val sizeCircle = Size(
            (94 * this.defaultScale).toInt(),
            (70 * this.defaultScale).toInt())
        // The circle is centered: at scale 1 and center (500,500) it spans x 453..547 and y
        // 465..535.
        this.viewCircle!!.layout(
            centerPoint.x - sizeCircle.width / 2,
            centerPoint.y - sizeCircle.height / 2,
            centerPoint.x + sizeCircle.width / 2,
            centerPoint.y + sizeCircle.height / 2)
    }

    /**
     * Only ActivitySettingsDepthPerception settings change anything here; other setting types stop
     * after the base call.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)

        if (activitySettings is ActivitySettingsDepthPerception) {
            val devp: ActivitySettingsDepthPerception = activitySettings
            this.color = devp.color
            setBackgroundColor(resources.getColor(if (this.color == 0) R.color.white else R.color.magenta))

            this.viewCircle!!.backgroundType = this.color
            this.viewDistractorN!!.backgroundType = this.viewCircle!!.backgroundType
            this.viewDistractorS!!.backgroundType = this.viewCircle!!.backgroundType
            this.viewDistractorW!!.backgroundType = this.viewCircle!!.backgroundType
            this.viewDistractorE!!.backgroundType = this.viewCircle!!.backgroundType

            // gameMode 1 turns on the timeout in startTimer; any other value leaves play untimed.
            this.isTimed = devp.gameMode == 1
        }
    }

    /**
     * Restores the starting difficulty (gap 10, no streak) and zeroes every counter before the
     * first attempt. Because startAttempt increments finalScore, finalScore reads 1 once this
     * returns, unless the game is paused.
     */
    override fun startGame() {
        super.startGame()

        this.numberOfConsecutiveMatches = 0
        this.targetZPosition = -10
        this.depthBetweenTargetAndDistractor = 10
        this.targetDirection = 4
        this.highestLevelReached = 0

        this.numberOfFailedAttempts = 0
        this.numberOfSuccessfulAttempts = 0
        this.finalScore = 0
        this.avgResponseTime = 0
        SoundsManager.playSound(getContext(), R.raw.bubble_pop)

        this.startAttempt()

        // Pushes the zeroed counters to the parent UI through the protocol.
        uiUpdater!!.updateLives(this.numberOfFailedAttempts)
        uiUpdater!!.updateScore(this.numberOfSuccessfulAttempts, SENUIControlType.CENTER_1)

        // Positions the views now; this does nothing while the view still has no size.
        this.layoutSubviews()
    }

    /**
     * While paused, this only records the request; resumeGame later starts the attempt.
     */
    override fun startAttempt() {
        if (this.isGamePaused) {
            this.shouldStartAttempt = true
            return
        }

        // Randomize direction
        SoundsManager.playSound(getContext(), R.raw.bubble_pop)
        // The upper bound is exclusive, so the result is 0..3.
        this.targetDirection = ThreadLocalRandom.current().nextInt(0, 3 + 1)

        // Randomize how close it is
        val isMinus: Boolean = ThreadLocalRandom.current().nextInt(0, 11 + 1) % 2 > 0
        // Gives 0..11; 11 is turned into 12, so magnitudes are 0..10 or 12, matching the keys of
        // highestLevelArcSec.
        this.targetZPosition = ThreadLocalRandom.current().nextInt(0, 12)
        if (this.targetZPosition == 11) {
            this.targetZPosition = 12
        }
        this.targetZPosition *= if (isMinus) - 1 else 1
        // Shifts the distractor depth toward and past zero by the gap. With target -7 and gap 10
        // the distractor is 3; with target 5 it is -5; target 0 counts as non-negative and gives
        // -10.
        val distractorZPosition =
            if (this.targetZPosition < 0) this.targetZPosition + this.depthBetweenTargetAndDistractor
            else this.targetZPosition - this.depthBetweenTargetAndDistractor

        // Reset the circle and show every view at its depth
        // Directions: 0 = up, 1 = down, 2 = left, 3 = right
        this.viewCircle!!.translationX = 0.0f
        this.viewCircle!!.translationY = 0.0f
        this.viewDistractorN!!.visibility = View.VISIBLE
        this.viewDistractorS!!.visibility = View.VISIBLE
        this.viewDistractorW!!.visibility = View.VISIBLE
        this.viewDistractorE!!.visibility = View.VISIBLE
        this.viewCircle!!.visibility = View.VISIBLE
        // Exactly one distractor gets the target depth, the one whose direction equals
        // targetDirection; the other three get distractorZPosition.
        this.viewDistractorN!!.setDepth(if (this.targetDirection == 0) this.targetZPosition else distractorZPosition)
        this.viewDistractorS!!.setDepth(if (this.targetDirection == 1) this.targetZPosition else distractorZPosition)
        this.viewDistractorW!!.setDepth(if (this.targetDirection == 2) this.targetZPosition else distractorZPosition)
        this.viewDistractorE!!.setDepth(if (this.targetDirection == 3) this.targetZPosition else distractorZPosition)
        this.viewCircle!!.setDepth(this.targetZPosition)

        this.finalScore += 1
        this.attemptStartTimestamp = Date().time
        // Touch is enabled only after every depth is set, and the timeout starts at the same
        // moment as the response clock.
        this.canHandleTouch = true
        this.startTimer()
    }

    /**
     * Does nothing in untimed mode. Each call queues a full two-second window, so after resumeGame
     * the player gets the whole window again, not the time that was left.
     */
    fun startTimer() {
        if (this.isTimed) {
            if (this.timedModeHandler != null && this.timedModeRunnable != null) {
                this.timedModeHandler!!.removeCallbacks(this.timedModeRunnable!!)
            }
            this.timedModeHandler = Handler()
            this.timedModeHandler!!.postDelayed(this.timedModeRunnable!!, (TIMED_MODE_TIMEOUT_SEC * 1000).toLong())
        }
    }

    /**
     * Removes the pending timeout but keeps the handler, so startTimer can replace it later.
     */
    fun stopTimer() {
        if (this.timedModeHandler != null && this.timedModeRunnable != null) {
            this.timedModeHandler!!.removeCallbacks(this.timedModeRunnable!!)
        }
    }

    override fun stopAllTimers() {
        super.stopAllTimers()

        this.stopTimer()
    }

    /**
     * Removes the pending timeout so a paused attempt cannot fail.
     */
    override fun pauseGame() {
        super.pauseGame()

        this.stopAllTimers()
    }

    /**
     * A deferred attempt starts afresh with a new direction and depth; otherwise the current
     * attempt gets a new timeout.
     */
    override fun resumeGame() {
        super.resumeGame()

        if (this.shouldStartAttempt) {
            this.shouldStartAttempt = false
            this.startAttempt()
            return
        }
        this.startTimer()
    }

    /**
     * Turns the summed response time into a per-hit average before the base class finishes. For
     * example, 3000 ms over 4 hits gives 750; with no hits the result is 0.
     */
    override fun finishGame() {
        avgResponseTime =
            (if (this.numberOfSuccessfulAttempts > 0) (avgResponseTime.toFloat() / this.numberOfSuccessfulAttempts)
            else 0.0f).toInt().toLong()

        super.finishGame()
    }

    // Handle touch and swipe (move the circle)
    override fun handleTapDown(tapPoint: Point) {
        if (!this.canHandleTouch) {
            return
        }
        this.handleTouch = true
        this.touchX = tapPoint!!.x
        this.touchY = tapPoint.y
    }

    /**
     * Any movement stops the timeout, even movement below the swipe threshold.
     */
    override fun handleMoveTo(tapPoint: Point) {
        if (!this.canHandleTouch) {
            return
        }

        this.stopTimer()
        val diffX = (tapPoint!!.x - this.touchX).toFloat()
        val diffY = (tapPoint.y - this.touchY).toFloat()

        // The larger axis decides the swipe, and it must reach 30 pixels. A move from (100,100) to
        // (135,110) gives diffX 35 against diffY 10, which is right (3). Screen y grows downward,
        // so positive diffY means down (1).
        if (abs(diffX) > abs(diffY)) {
            if (diffX >= 30.0f) {
                this.handleTouch = false
                Log.e("SWIPE", "LEFT -> RIGHT")
                this.moveCircle(3)
            } else if (diffX <= -30.0f) {
                this.handleTouch = false
                Log.e("SWIPE", "RIGHT -> LEFT")
                this.moveCircle(2)
            }
        } else {
            if (diffY >= 30.0f) {
                this.handleTouch = false
                Log.e("SWIPE", "TOP -> BOTTOM")
                this.moveCircle(1)
            } else if (diffY <= -30.0f) {
                this.handleTouch = false
                Log.e("SWIPE", "BOTTOM -> TOP")
                this.moveCircle(0)
            }
        }
    }

    /**
     * The direction goes straight to moveCircle, so it must use the same 0..3 meaning.
     */
    override fun handleSwipe(direction: Int) {
        if (!this.canHandleTouch) {
            return
        }
        super.handleSwipe(direction)

        this.moveCircle(direction)
    }

    override fun handleTapUp(tapPoint: Point) {
        if (!this.canHandleTouch) {
            return
        }
        this.handleTouch = false

        super.handleTapUp(tapPoint)
    }

    // Move the circle in the swiped direction; it stops short of the distractor when the direction matches the target
    fun moveCircle(direction: Int) {
        this.canHandleTouch = false
        this.stopTimer()

        SoundsManager.playSound(getContext(), R.raw.whoosh03_08)

        val matched: Boolean = (direction == this.targetDirection)

        val dpiMetrics: DisplayMetrics = resources.displayMetrics
        // These distances are in density-scaled pixels, while layoutSubviews uses defaultScale.
        val distractorSize = 70 * dpiMetrics.density
        val marginWithoutDistractor = 246 * dpiMetrics.density
        val distancePadding = 14 * dpiMetrics.density
        val margin: Float
        // A matched swipe moves 246 - 35 - 14 = 197 dp and stops short of the target. An unmatched
        // swipe moves 246 + 70 = 316 dp (distractorSize / 2 * 2 is 70). At density 2 these are 394
        // and 632 pixels.
        if (direction == 0 || direction == 1) {
            // vertical swipe
            margin = if (matched) {
                marginWithoutDistractor - distractorSize / 2 - distancePadding
            } else {
                marginWithoutDistractor + distractorSize / 2 * 2
            }
            this.viewCircle!!.animate()
                .translationY(if (direction == 0) -margin else margin)
                .withLayer().setDuration(500)
                .setListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) { }
                    override fun onAnimationRepeat(animator: Animator) { }
                    override fun onAnimationCancel(animator: Animator) { }
                    override fun onAnimationEnd(animator: Animator) {
                        // finishAttempt is posted, so it runs after the animation callback has
                        // returned.
                        post { finishAttempt(matched) }
                    }
                })
        } else {
            // horizontal swipe
            margin = if (matched) {
                marginWithoutDistractor - distractorSize / 2 - distancePadding
            } else {
                marginWithoutDistractor + distractorSize / 2 * 2
            }
            this.viewCircle!!.animate()
                .translationX(if (direction == 2) -margin else margin)
                .withLayer().setDuration(500)
                .setListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) { }
                    override fun onAnimationRepeat(animator: Animator) { }
                    override fun onAnimationCancel(animator: Animator) { }
                    override fun onAnimationEnd(animator: Animator) {
                        post { finishAttempt(matched) }
                    }
                })
        }

        // Response time is measured when the swipe starts, not when the animation ends, and only
        // matched swipes add to the sum.
        val responseTime: Long = Date().time - this.attemptStartTimestamp
        this.avgResponseTime += if (matched) responseTime else 0
    }

    /**
     * Called with the match result when the swipe animation ends, or with false by the timed-mode
     * timeout.
     */
    fun finishAttempt(isSuccessful: Boolean) {
        this.canHandleTouch = false
        this.stopTimer()
        this.viewCircle!!.clearAnimation()

        if (isSuccessful) {
            SoundsManager.playSound(getContext(), R.raw.positive_game_hit_1)

            // A hit after misses restarts the streak at 1; for example, -1 becomes 0 and then 1.
            // Misses mirror this toward -1.
            if (this.numberOfConsecutiveMatches <= 0) {
                this.numberOfConsecutiveMatches = 0
            }
            this.numberOfConsecutiveMatches++
        } else {
            SoundsManager.playSound(getContext(), R.raw.game_negative_sound)

            if (this.numberOfConsecutiveMatches >= 0) {
                this.numberOfConsecutiveMatches = 0
            }
            this.numberOfConsecutiveMatches--
        }

        // If the user makes 2 correct responses, it gets decreased by 1 position; 2 wrong ones increase it.
        if (this.numberOfConsecutiveMatches == 2) {
            if (this.depthBetweenTargetAndDistractor > 1) {
                this.depthBetweenTargetAndDistractor--
            }
            this.numberOfConsecutiveMatches = 0
        } else if (this.numberOfConsecutiveMatches == -2) {
            if (this.depthBetweenTargetAndDistractor <= 9) {
                this.depthBetweenTargetAndDistractor++
            }
            this.numberOfConsecutiveMatches = 0
        }

        // Update highest level reached
        if (this.targetZPosition < 0 && abs(this.targetZPosition) > abs(this.highestLevelReached) ||
            this.targetZPosition >= 0 && this.targetZPosition > abs(this.highestLevelReached)) {
            this.highestLevelReached = this.targetZPosition
        }

        if (isSuccessful) {
            this.numberOfSuccessfulAttempts++
        } else {
            this.numberOfFailedAttempts++
        }

        uiUpdater!!.updateLives(this.numberOfFailedAttempts)
        uiUpdater!!.updateScore(this.numberOfSuccessfulAttempts, SENUIControlType.CENTER_1)

        // Misses rise by one per attempt, so they reach MAX_FAILED_ATTEMPTS exactly. After 750 ms
        // the views are hidden and the game finishes.
        if (this.numberOfFailedAttempts == MAX_FAILED_ATTEMPTS) {
            // show feedback, wait x seconds, then finish
            this.canHandleTouch = false
            Handler().postDelayed({
                this.viewDistractorN!!.visibility = View.GONE
                this.viewDistractorS!!.visibility = View.GONE
                this.viewDistractorW!!.visibility = View.GONE
                this.viewDistractorE!!.visibility = View.GONE
                this.viewCircle!!.visibility = View.GONE
                post { this.finishGame() }
            }, 750)
        } else {
            // show feedback, wait x seconds, then start next attempt
            if (this.isGamePaused) {
                this.shouldStartAttempt = true
                return
            }
            // Hides the views after 500 ms and then starts the next attempt
            // START_ATTEMPT_TIMEOUT_SEC later, about 1.5 s after the animation ends. Any start
            // already pending is removed first, so only one is queued.
            Handler().postDelayed({
                this.viewDistractorN!!.visibility = View.GONE
                this.viewDistractorS!!.visibility = View.GONE
                this.viewDistractorW!!.visibility = View.GONE
                this.viewDistractorE!!.visibility = View.GONE
                this.viewCircle!!.visibility = View.GONE
                post {
                    // If the game was paused during the 500 ms wait, no start is scheduled here.
                    if (this.isGamePaused) {
                        return@post
                    }
                    // Wait x seconds before starting next attempt
                    if (this.startAttemptHandler != null && this.startAttemptRunnable != null) {
                        this.startAttemptHandler!!.removeCallbacks(this.startAttemptRunnable!!)
                    }
                    this.startAttemptHandler = Handler()
                    this.startAttemptHandler!!.postDelayed(this.startAttemptRunnable!!, (START_ATTEMPT_TIMEOUT_SEC * 1000).toLong())
                }
            }, 500)
        }
    }

    /**
     * Setting-specific keys are written only for depth perception settings; the counters are
     * always written.
     */
    override fun generateGameResults() {
        if (gameSetting is ActivitySettingsDepthPerception) {
            val devp = gameSetting as ActivitySettingsDepthPerception
            gameResult!!.setValue(Keys.background, devp.backgroundAssetOrDefault.identifier)
            gameResult!!.setValue(Keys.backgroundOpacity, devp.backgroundAssetOrDefault.opacity)

            gameResult!!.setValue(Keys.outputMode, 0)
            gameResult!!.setValue(Keys.title, devp.name)
            gameResult!!.setValue(Keys.gameMode, devp.gameMode)
            gameResult!!.setValue(Keys.value1, devp.color.toDouble())
        }

        gameResult!!.setValue(Keys.score, this.finalScore)
        gameResult!!.setValue(Keys.hits, this.numberOfSuccessfulAttempts)
        gameResult!!.setValue(Keys.misses, this.numberOfFailedAttempts)
        gameResult!!.setValue(Keys.levelReached, this.highestLevelReached)
        val attempts: Int = this.numberOfFailedAttempts + this.numberOfSuccessfulAttempts
        // Zero attempts give 0 instead of a division by zero. For example, 6 hits and 3 misses
        // give 0.666…, shown as "66.67" %.
        val accuracyOverall: Double = if (attempts == 0) 0.0
                else (this.numberOfSuccessfulAttempts.toDouble() / attempts)
        gameResult!!.setValue(Keys.accuracyOverall, accuracyOverall)
        gameResult!!.setValue(Keys.speedOverall, this.avgResponseTime.toDouble())
        gameResult!!.setValue(Keys.value2, this.highestLevelArcSec().toDouble())
        gameResult!!.setToolResultValue(Keys.highestLevelArcSec, this.highestLevelArcSec())

        gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%d", this.finalScore)

        gameResult!!.uiTitles.add(getContext().getString(R.string.average_response_time))
        // The average is shown in whole seconds, rounded up: 750 ms gives ceil(0.75), shown as
        // "1".
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.0f", ceil(this.avgResponseTime / 1000.0)))
        gameResult!!.uiUnits.add("s")

        gameResult!!.uiTitles.add(getContext().getString(R.string.level_reached))
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%d", this.highestLevelReached))
        gameResult!!.uiUnits.add("")

        gameResult!!.uiTitles.add(getContext().getString(R.string.overall_accuracy))
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", accuracyOverall * 100))
        gameResult!!.uiUnits.add("%")
    }

    /**
     * Looks up highestLevelReached in a fixed signed table; any level not listed, such as 11,
     * yields 0.
     */
    private fun highestLevelArcSec(): Int {
        return when (this.highestLevelReached) {
            -12 -> -124
            -10 -> -104
            -9 -> -93
            -8 -> -83
            -7 -> -72
            -6 -> -62
            -5 -> -52
            -4 -> -41
            -3 -> -31
            -2 -> -20
            -1 -> -10
            0 -> 0
            1 -> 10
            2 -> 20
            3 -> 31
            4 -> 41
            5 -> 52
            6 -> 62
            7 -> 72
            8 -> 83
            9 -> 93
            10 -> 104
            12 -> 124
            else -> 0
        }
    }

    /**
     * finishAttempt compares misses with MAX_FAILED_ATTEMPTS by equality. The two timeouts are in
     * seconds and are multiplied by 1000 for postDelayed.
     */
    companion object {
        const val MAX_FAILED_ATTEMPTS: Int = 3
        const val START_ATTEMPT_TIMEOUT_SEC: Int = 1
        const val TIMED_MODE_TIMEOUT_SEC: Int = 2
    }

}

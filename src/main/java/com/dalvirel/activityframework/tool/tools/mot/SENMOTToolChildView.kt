/*
 * Runs a keep-away tracking game: the player drags a target circle while a fixed pool of 18
 * distractor views moves around it, and an overlap with an active distractor costs a life. A tap
 * inside the target starts a countdown of one step per second. After it, a 25 ms render loop moves
 * the distractors and checks collisions, while a level timer keeps calling advanceLevel to load
 * the next row of a 20-level table, which custom settings may override. The callbacks share state
 * such as levelIndex, the pending runnables and the pause timing; setInitialState resets it, and
 * pauseGame and resumeGame cancel and repost the same runnables. The game ends on the third lost
 * life, after the last level, or after one level of a custom game that does not advance, and
 * generateGameResults then reports the level index and the elapsed seconds.
 */
package com.dalvirel.activityframework.tool.tools.mot

import android.content.Context
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Region
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsKeepAway

import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

/**
 * Only the three-argument constructor creates the target and distractor views; the protected
 * two-argument one sets just the display flag and the level index.
 */
class SENMOTToolChildView: SENToolBaseChildView {
    /**
     * One row of the level table, also built for custom overrides: a count for each distractor
     * type, the speed range given to every distractor, and how many milliseconds the level lasts
     * before advanceLevel runs again.
     */
    inner class MultipleObjectsTrackingLevel {
        var normal: Int = 0
        var flashing: Int = 0
        var predators: Int = 0
        var speedMin: Int = 0
        var speedMax: Int = 0
        var duration: Long = 0
    }

    /**
     * Chooses the radius variant passed to getRadius for both the target and the distractors.
     */
    private var is4kDisplay: Boolean = false

    // game is custom
    private var isCustom = false
    /**
     * When true, a custom game keeps advancing past its starting level; a session duration of -1
     * in the settings also forces it on.
     */
    private var shouldAdvanceLevel = false

    /**
     * Counts 25 ms frames up to 40 and is reset there, so the once-per-second randomizations in
     * moveDistractors all fire on the same frame.
     */
    var framesCounter: Int = 0
    var lastMovePoint: Point? = null                // last screen point where tap happened
    /**
     * Frames left during which collisionCheck is skipped after a hit, so one contact cannot drain
     * several lives in a row.
     */
    var renderCountdown: Int = 0

    private var isGameStarted = false             // indicates when game was started
    /**
     * Index into texts for the next countdown step; it is nonzero while a countdown runs, which
     * stops a second tap from starting another one.
     */
    private var countdownIndex: Int = 0
    /**
     * Set when the GO step ends; generateGameResults measures play time from here, minus
     * pauseTotalTimeout.
     */
    private var gameStartedTimeMs: Long = 0       // in milliseconds
    /**
     * Sum of all pause lengths since the countdown started, so that paused time is not counted as
     * play time.
     */
    private var pauseTotalTimeout: Long = 0

    private var failedLifes = 0                   // number of failed balls
    /**
     * True only while the current gesture began inside the target; handleMoveTo ignores moves
     * otherwise.
     */
    private var canMoveTarget = false

    private var targetView: ViewMOTTarget? = null
    /**
     * Slots by index: 0–7 normal, 8–12 flashing, 13–17 predators, matching the MAX_ constants
     * below.
     */
    private val distractorViews = ArrayList<ViewMOTDistractor>()

    /**
     * Guards layoutSubviews so the starting positions are set only once, after the view first has
     * a nonzero size.
     */
    private var layedOut = false

    private lateinit var hintLabel: TextView

    private val texts = arrayOf("3", "3 - 2", "3 - 2 - 1", "3 - 2 - 1 - GO !")

    private var pauseStartTimeout: Long = 0

    // levels
    private var levelIndex: Int = 0
    /**
     * Duration of the level now running; resumeGame reposts the level timer with this full value.
     */
    private var duration: Long = 0
    /**
     * Twenty entries built by initLevels; position i holds level i + 1.
     */
    private val levels = ArrayList<MultipleObjectsTrackingLevel>()

    /**
     * Distractor counts of the last level started, reported as results; advanceLevel overwrites
     * them rather than summing them.
     */
    private var flashingOverall: Int = 0
    private var normalOverall: Int = 0
    private var predatorOverall: Int = 0         // overall predators reported in the results

    /**
     * Table index of the first custom level. It is derived from the settings so that
     * advanceLevel's first increment lands on it.
     */
    private var customStartingLevel = 0
    private var customNormal = 0
    private var customFlashing = 0
    private var customPredators = 0
    private var customSessionDuration = 0
    private var customSpeedMin = 0
    private var customSpeedMax = 0

    /**
     * Render loop pair. stopRendering nulls both, which also ends the loop, because render reposts
     * only while the handler is set.
     */
    private var handlerRender: Handler? = null
    private var runnableRender: Runnable? = null
    /**
     * Level timer. advanceLevel makes a new pair each time, and pause, resume and stop act on the
     * pair made last.
     */
    var handlerAdvanceLevel: Handler? = null
    var runnableAdvanceLevel: Runnable? = null
    /**
     * The table entry for the current level, taken before any custom override is applied.
     */
    var lastLevel: MultipleObjectsTrackingLevel? = null
    /**
     * Runs the countdown steps. pendingCountdown holds the step now queued, so it can be cancelled
     * on pause or reset and posted again on resume.
     */
    private val handlerCountdown = Handler()
    private var pendingCountdown: Runnable? = null

    companion object {
        /**
         * Slot counts for each distractor type, covering all 18 distractor views; a level count
         * above a type's maximum only fills that type's slots.
         */
        private const val MAX_NORMALS = 8
        private const val MAX_FLASHING = 5
        private const val MAX_PREDATORS = 5
    }

    /**
     * Reused paths for the target circle and the tapped pixel; each use resets them before
     * building a new shape.
     */
    var pathTarget = Path()
    var pathPoint = Path()

    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // getContext() is null-checked, and a null context falls back to the non-4K sizes.
        is4kDisplay = getContext()?.let { getDisplayType(it).is4K() } ?: false
        // -1 so that the first advanceLevel call, which increments before use, loads table index
        // 0.
        levelIndex = -1
    }

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        is4kDisplay = getContext()?.let { getDisplayType(it).is4K() } ?: false
        levelIndex = -1

        // Distractors are added before the target, so the target is drawn above them.
        for (i in 0..17) {
            val v = ViewMOTDistractor(context, attrs)
            addView(v)
            distractorViews.add(v)
        }

        // initialize target view
        targetView = ViewMOTTarget(context, attrs)
        addView(targetView)
        initLevels()

        // prepare sizes
        val size = (ViewMOTTarget.getRadius(is4kDisplay) + 37) * defaultScale
        // The target view is 37 units wider than its radius value before scaling, which leaves the
        // margin around the drawn circle that handleMoveTo uses when clamping.
        targetView!!.layoutParams = RelativeLayout.LayoutParams(size.toInt(), size.toInt())
        targetView!!.invalidate()

        // create distractors
        val distractorSize = ViewMOTDistractor.getRadius(is4kDisplay) * defaultScale
        // A distractor view is one scaled radius value wide. Hit testing uses half of that as the
        // circle's radius, so the circle fills the view, and the view is square.
        for (v in distractorViews) {
            v.layoutParams = RelativeLayout.LayoutParams(distractorSize.toInt(), distractorSize.toInt())
        }
    }

    override fun initSubviews() {
        super.initSubviews()

        // hint label
        hintLabel = TextView(context, null)
        // Created from the base class setup as a 600 by 50 label that starts hidden.
        hintLabel.textSize = 14f
        hintLabel.setTextColor(resources.getColor(R.color.white))
        addView(hintLabel)
        hintLabel.layoutParams = RelativeLayout.LayoutParams(600, 50)
        hintLabel.visibility = View.GONE
    }

    /**
     * Cancels any queued countdown step and returns the counters to their pre-game values, so a
     * new tap inside the target can start a fresh countdown.
     */
    override fun setInitialState() {
        super.setInitialState()

        isGameStarted = false
        pendingCountdown?.let { handlerCountdown.removeCallbacks(it) }
        pendingCountdown = null
        levelIndex = -1
        countdownIndex = 0
        canMoveTarget = true
        normalOverall = 0
        flashingOverall = 0
        predatorOverall = 0

        for (v in distractorViews) {
            // Every distractor becomes inactive, so neither moveDistractors nor collisionCheck
            // acts on it until advanceLevel assigns a type.
            v.type = ViewMOTDistractor.TYPE_NONE
            v.invalidate()
        }

        failedLifes = 0
        uiUpdater!!.updateLives(failedLifes)

        // layoutSubviews positions views only the first time, so a reset does not move the target
        // back to the center.
        layoutSubviews()
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)

        // The reset runs first because it sets levelIndex to -1, which the settings below then
        // override.
        setInitialState()

        if (activitySettings is ActivitySettingsKeepAway) {
            isCustom = activitySettings.gameMode == 1
            // Example: startingLevel 3 gives levelIndex 1 and customStartingLevel 2, so the first
            // advanceLevel moves to index 2 and shows Level 03. Both 0 and 1 give -1 and 0, the
            // same as a default start.
            levelIndex = activitySettings.startingLevel - if (activitySettings.startingLevel > 0) 2 else 1
            customStartingLevel = activitySettings.startingLevel - if (activitySettings.startingLevel > 0) 1 else 0
            customNormal = activitySettings.normal
            customFlashing = activitySettings.flashing
            customPredators = activitySettings.predators
            // Any positive advanceLevel setting enables advancing.
            shouldAdvanceLevel = activitySettings.advanceLevel > 0
            customSessionDuration = activitySettings.sessionDuration
            // -1 selects a 7000 ms duration for custom levels and always turns advancing on.
            if (customSessionDuration == -1) {
                customSessionDuration = 7000
                shouldAdvanceLevel = true
            }
            customSpeedMin = activitySettings.speedMin
            customSpeedMax = activitySettings.speedMax
        }
    }

    /**
     * Handling tap down.
     */
    override fun handleTapDown(tapPoint: Point) {
        // A tap outside the target blocks dragging for the rest of that gesture.
        if (!isTapInTarget(tapPoint)) {
            canMoveTarget = false
            return
        }

        canMoveTarget = true

        // start the game with countdown from 3
        if (!isGameStarted && countdownIndex == 0) {
            // Only the first tap in the target before any countdown starts one; later taps just
            // begin a drag. Pause totals are cleared so that no earlier pause is subtracted from
            // this game's time.
            pauseStartTimeout = 0
            pauseTotalTimeout = 0
            countdownGameStart()
        }

        // handleMoveTo measures its drag deltas from this point.
        lastMovePoint = tapPoint
    }

    /**
     * Return valid Region which represents the target's path.
     */
    private fun regionForTarget(): Region {
        // Builds a circle at the target view's center whose radius is half the scaled radius
        // value. Region.setPath needs a clip region, so the circle's own bounds are used.
        val xPath = targetView!!.translationX.toInt()
        val yPath = targetView!!.translationY.toInt()
        val radiusPath = (ViewMOTTarget.getRadius(is4kDisplay) * defaultScale).toInt() / 2
        val centerPath = Point(xPath + targetView!!.width / 2, yPath + targetView!!.height / 2)
        pathTarget.reset()
        pathTarget.addCircle(centerPath.x.toFloat(), centerPath.y.toFloat(), radiusPath.toFloat(), Path.Direction.CCW)
        val rectF = RectF()
        pathTarget.computeBounds(rectF, true)
        val clipRegion = Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
        val targetRegion = Region()
        targetRegion.setPath(pathTarget, clipRegion)
        return targetRegion
    }

    /**
     * Indicates when is tapped in the target.
     */
    private fun isTapInTarget(tapPoint: Point?): Boolean {
        // The tap becomes a one-pixel square region so that it can be intersected with the circle.
        // quickReject first drops taps outside the target's bounds; op then intersects in place,
        // changing only the region built for this call, and returns whether any overlap remains.
        val targetRegion = regionForTarget()
        pathPoint.reset()
        pathPoint.moveTo(tapPoint!!.x.toFloat(), tapPoint.y.toFloat())
        pathPoint.lineTo(tapPoint.x.toFloat(), (tapPoint.y + 1).toFloat())
        pathPoint.lineTo((tapPoint.x + 1).toFloat(), (tapPoint.y + 1).toFloat())
        pathPoint.lineTo((tapPoint.x + 1).toFloat(), tapPoint.y.toFloat())
        pathPoint.lineTo(tapPoint.x.toFloat(), tapPoint.y.toFloat())
        val rectF = RectF()
        pathPoint.computeBounds(rectF, true)
        val clipRegionPoint = Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
        val pointRegion = Region()
        pointRegion.setPath(pathPoint, clipRegionPoint)

        return !targetRegion.quickReject(pointRegion) && targetRegion.op(pointRegion, Region.Op.INTERSECT)
    }

    /**
     * Countdown from 3 to 1, and the show: 3 - 2 - 1 - GO !
     */
    private fun countdownGameStart() {
        // texts has 4 entries and countdownIndex grows by one per step, so the four texts appear
        // one second apart, starting at the tap.
        val text = texts[countdownIndex]
        targetView!!.drawText(text)

        countdownIndex++
        if (countdownIndex >= 4) {
            // isGameStarted is set when GO appears, a second before play begins. A resume during
            // that second reposts the queued GO step, not the level timer.
            isGameStarted = true

            // show GO! for one second
            postCountdown(Runnable {
                // Play begins here, four seconds after the first tap: the start time is recorded,
                // the render loop starts, and advanceLevel loads the first level and schedules the
                // next.
                pendingCountdown = null
                gameStartedTimeMs = System.currentTimeMillis()
                startRendering()
                advanceLevel()
            })
            return
        }

        // next to show
        postCountdown(Runnable { countdownGameStart() })
    }

    private fun postCountdown(runnable: Runnable) {
        // Stored so that stopAllTimers can cancel it and resumeGame can post it again; each step
        // queues only the one after it.
        pendingCountdown = runnable
        handlerCountdown.postDelayed(runnable, 1000)
    }

    /** Handling tap move to. */
    override fun handleMoveTo(tapPoint: Point) {
        // Dragging is allowed only when the gesture began inside the target; see handleTapDown.
        if (!canMoveTarget) {
            return
        }

        // compute delta and new position
        val deltaX = tapPoint!!.x - lastMovePoint!!.x
        // The target moves by the change between successive move points, so it follows the finger
        // without jumping to the touch point.
        val deltaY = tapPoint.y - lastMovePoint!!.y
        val radius = (ViewMOTTarget.getRadius(is4kDisplay) * defaultScale).toInt() / 2
        // Margin between the target view's edge and its circle on each side. The clamps let the
        // view overhang the screen by this much so the circle itself stays inside. Example: a view
        // 137 wide with a circle 100 across gives a margin of 18, so translationX ranges from -18
        // to width - 119.
        val deltaXTarget = (targetView!!.width - radius * 2) / 2
        val deltaYTarget = (targetView!!.height - radius * 2) / 2

        var newPosX = targetView!!.translationX.toInt() + deltaX
        var newPosY = targetView!!.translationY.toInt() + deltaY
        if (newPosX < -deltaXTarget) {
            newPosX = -deltaXTarget
        }
        if (newPosY < -deltaYTarget) {
            newPosY = -deltaYTarget
        }
        if (newPosX > width - (targetView!!.width - deltaXTarget)) {
            newPosX = width - (targetView!!.width - deltaXTarget)
        }
        if (newPosY > height - (targetView!!.height - deltaYTarget)) {
            newPosY = height - (targetView!!.height - deltaYTarget)
        }

        targetView!!.translationX = newPosX.toFloat()
        targetView!!.translationY = newPosY.toFloat()

        lastMovePoint = tapPoint
    }

    /**
     * Start the timer which renders the view.
     */
    private fun startRendering() {
        // The handler and runnable are created lazily and reused. Any queued frame is removed
        // first, so calling this twice does not start two loops.
        if (handlerRender == null) {
            handlerRender = Handler()
            runnableRender = Runnable {
                render()
            }
        }

        handlerRender!!.removeCallbacks(runnableRender!!)
        handlerRender!!.postDelayed(runnableRender!!, 25)
    }

    /**
     * Stop rendering.
     */
    private fun stopRendering() {
        // Clearing handlerRender is what ends the loop, because render reposts only while the
        // handler is still set.
        val handler = handlerRender
        val runnable = runnableRender
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable)
            runnableRender = null
            handlerRender = null
        }
    }

    /**
     * Method invoked from handler.
     */
    private fun render() {
        // Collision checks pause during the grace frames after a hit, but the distractors keep
        // moving.
        if (renderCountdown <= 0) {
            collisionCheck()
        }
        else {
            renderCountdown--
        }

        // move distractors accordingly to it's type
        moveDistractors()

        // next render
        val handler = handlerRender
        if (handler != null) {
            // One frame every 25 ms; the per-frame step sizes in moveDistractors are computed for
            // this interval.
            handler.postDelayed(runnableRender!!, 25)
        }
    }

    /**
     * Check collision of the target with the active distractors.
     * Each collision costs a life, the game is lost after 3 lives.
     * Collision is detected between objects paths, not views.
     */
    private fun collisionCheck() {

        // target path to check collionsion with
        val targetRegion = regionForTarget()

        // Only the first collision in a frame counts: break ends the scan, so one frame costs at
        // most one life.
        for (v in distractorViews) {
            // skip inactive distractors
            if (v.type == ViewMOTDistractor.TYPE_NONE) {
                continue
            }

            // clipping rectangle
            val xPoint = v.translationX.toInt()
            val yPoint = v.translationY.toInt()
            // Same shape as the target region: a circle of half the scaled radius value at the
            // view's center, clipped to its own bounds.
            val radiusPoint = (ViewMOTDistractor.getRadius(is4kDisplay) * defaultScale).toInt() / 2
            val centerPoint = Point(xPoint + v.width / 2, yPoint + v.height / 2)
            val pathPoint = Path()
            pathPoint.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), radiusPoint.toFloat(), Path.Direction.CCW)
            val rectF = RectF()
            pathPoint.computeBounds(rectF, true)
            val clipRegionPoint = Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())

            val distractorRegion = Region()
            distractorRegion.setPath(pathPoint, clipRegionPoint)

            // check collison
            val intersect = !targetRegion.quickReject(distractorRegion) && Region(targetRegion).op(distractorRegion, Region.Op.INTERSECT)
            // The intersection above runs op on a copy because op changes its receiver in place,
            // and the original targetRegion is reused for the next distractor.
            if (intersect) {
                renderCountdown = 20      // wait 0.5 second
                looseLife()
                break
            }
        }
    }

    /**
     * Move distractots accordingly to it's type.
     */
    private fun moveDistractors() {
        framesCounter++

        for (v in distractorViews) {
            // don't move NONE types
            if (v.type == ViewMOTDistractor.TYPE_NONE) {
                continue
            }

            // NORMAL or FLASHING move
            if (v.type == ViewMOTDistractor.TYPE_NORMAL || v.type == ViewMOTDistractor.TYPE_FLASHING) {
                // xMove and yMove are scaled by 25/1000 to give the step for one 25 ms frame; for
                // example, xMove 400 moves 10 pixels per frame.
                val deltaX = (v.xMove * 25 / 1000f).toDouble()
                val deltaY = (v.yMove * 25 / 1000f).toDouble()

                // When a step would cross an edge, the matching go call runs and the step is
                // recomputed from the current position with whatever xMove or yMove holds after
                // it. The vertical check adds the view's width, which equals its height because
                // the views are square.
                var newX = v.translationX + deltaX
                var newY = v.translationY + deltaY

                // handle collision
                if (newY < 0) {
                    v.goDown()
                    newY = (v.yMove * 25 / 1000f).toDouble() + v.translationY
                }
                if (v.width + newY > height) {
                    v.goUp()
                    newY = (v.yMove * 25 / 1000f).toDouble() + v.translationY
                }

                if (newX < 0) {
                    v.goRight()
                    newX = v.translationX + (v.xMove * 25 / 1000f).toDouble()
                }
                if (v.width + newX > width) {
                    v.goLeft()
                    newX = v.translationX + (v.xMove * 25 / 1000f).toDouble()
                }

                // Positions are floored to whole pixels on every frame.
                v.translationX = floor(newX).toInt().toFloat()
                v.translationY = floor(newY).toInt().toFloat()

                // randomize positions every second
                if (framesCounter == 40) {
                    // framesCounter reaches 40 once every 40 frames, so all normal and flashing
                    // distractors get new random actions in the same frame, once a second.
                    v.randomizeNormalAction()
                }
            }
            else if (v.type == ViewMOTDistractor.TYPE_PREDATOR) {
                // These hold the predator's current translation; the step computed below is added
                // to them.
                val deltaX = v.translationX
                val deltaY = v.translationY

                // Target and predator are compared by their view centers.
                val targetX = targetView!!.translationX.toInt() + targetView!!.width / 2
                val targetY = targetView!!.translationY.toInt() + targetView!!.height / 2
                val predatorX = v.translationX.toInt() + v.width / 2
                val predatorY = v.translationY.toInt() + v.height / 2

                val ratio: Double
                // Distance covered in one 25 ms frame, from predatorSpeed per second.
                val velocity = (v.predatorSpeed * 25 / 1000f).toDouble()

                // The angle is taken in the first quadrant from the absolute dy/dx, and the signs
                // are restored below. When dx is 0, the ratio is infinite, so the step is along y only.
                ratio = if (abs(targetX - predatorX) != 0)
                    abs(targetY - predatorY).toDouble() / abs(targetX - predatorX)
                else Double.POSITIVE_INFINITY

                // Example: velocity 10, with the target 30 px to the right and 40 px above. The
                // ratio is 40/30, atan is about 0.93, and cos 0.6 and sin 0.8 give a step of 6
                // right and, after the sign flip, 8 up. The Int conversion truncates each part of
                // the step.
                val atan = Math.atan(ratio)
                var moveX = (velocity * Math.cos(atan)).toInt()
                var moveY = (velocity * Math.sin(atan)).toInt()
                if (targetX < predatorX) {
                    moveX = -moveX
                }
                val newX = deltaX + moveX

                if (targetY < predatorY) {
                    moveY = -moveY
                }
                val newY = deltaY + moveY

                v.translationX = newX
                v.translationY = newY

                // randomize speed value every second
                if (framesCounter == 40) {
                    // predatorSpeed is regenerated once a second, in the same frame as the normal
                    // randomizations.
                    v.generatePredatorSpeed()
                }
            }
        }

        // The reset comes after all distractors are processed, so every view sees the value 40 in
        // the same frame.
        if (framesCounter == 40) {
            framesCounter = 0
        }
    }

    /**
     * Advance level logic.
     * First levels are set, then animate flashing, and restart state for distracotrs.
     */
    private fun advanceLevel() {
        // advance level index
        levelIndex++
        Log.e("ADVANCE", "Level index: $levelIndex")

        // custom game without level advancing ends after its starting level
        if (levelIndex > customStartingLevel && isCustom && !shouldAdvanceLevel) {
            // Reached on the second call of a custom game with advancing off: the first call lands
            // on customStartingLevel, and the next call from the timer goes past it.
            finishGame()
            return
        }

        // finished the game
        if (levelIndex >= 20) {
            // levels has 20 entries, so index 20 means the last level's duration has ended.
            finishGame()
            return
        }

        // show level number on the target
        drawCurrentLevel()

        // fetch current level
        var level = levels[levelIndex]
        lastLevel = level

        // override with custom settings
        if (isCustom) {
            // user level advancing is deactivated
            if (!shouldAdvanceLevel) {
                // With advancing off, the one level played uses the custom values entirely,
                // including the custom duration; the table entry only feeds lastLevel.
                level = MultipleObjectsTrackingLevel()
                level.normal = customNormal
                level.flashing = customFlashing
                level.predators = customPredators
                level.speedMin = customSpeedMin
                level.speedMax = customSpeedMax
                level.duration = customSessionDuration.toLong()
            }
            else {
                // set custom settings
                if (levelIndex == customStartingLevel) {

                    // The starting level of an advancing custom game uses the custom values, and
                    // later levels take the table values adjusted below.
                    level = MultipleObjectsTrackingLevel()
                    level.normal = customNormal
                    level.flashing = customFlashing
                    level.predators = customPredators
                    level.speedMin = customSpeedMin
                    level.speedMax = customSpeedMax
                    level.duration = customSessionDuration.toLong()
                }
                // automatic level advance is activated
                else if (levelIndex > customStartingLevel) {
                    // On levels after the custom starting level, a positive custom count acts as a
                    // floor on the table value, 0 removes that type, and a negative value keeps
                    // the table value. These writes change a copy, so the entry held in levels
                    // keeps its table value.
                    val tableLevel = level
                    level = MultipleObjectsTrackingLevel()
                    level.normal = tableLevel.normal
                    level.flashing = tableLevel.flashing
                    level.predators = tableLevel.predators
                    level.speedMin = tableLevel.speedMin
                    level.speedMax = tableLevel.speedMax
                    level.duration = tableLevel.duration
                    if (customNormal == 0) { // not active
                        level.normal = 0
                    }
                    else if (customNormal > 0) {
                        // Example: customNormal 5 gives 5 on a table level with 4 normals and 7 on
                        // one with 7.
                        level.normal = max(customNormal, level.normal)
                    }

                    if (customFlashing == 0) {
                        level.flashing = 0
                    }
                    else if (customFlashing > 0) {
                        level.flashing = max(customFlashing, level.flashing)
                    }

                    if (customPredators == 0) {
                        level.predators = 0
                    }
                    else if (customPredators > 0) {
                        level.predators = max(customPredators, level.predators)
                    }
                }
            }
        }

        // The hidden label gets a summary of the level: levelIndex + 1 is the level number shown
        // and D is the duration in milliseconds.
        hintLabel.text = String.format(Locale.ENGLISH, "LEVEL: %02d ___ N: %d ___ F: %d ___ P: %d ___ Smin: %d ___ Smax: %d ___ D: %d",
                levelIndex + 1,
                level.normal,
                level.flashing,
                level.predators,
                level.speedMin,
                level.speedMax,
                level.duration)

        // normal - gray
        for (i in 0 until MAX_NORMALS) {            // 8 distractors

            // Each type fills its slots from the first one. Table level 10 (index 9) has 6
            // normals, 2 flashing and 3 predators, so slots 0–5, 8–9 and 13–15 become active and
            // the rest become NONE.
            val view = distractorViews[i]
            if (i < level.normal) {
                view.type = ViewMOTDistractor.TYPE_NORMAL
            }
            else {
                view.type = ViewMOTDistractor.TYPE_NONE
            }

            // Every slot, active or not, gets the level's speed range.
            view.setMinMaxSpeed(level.speedMin, level.speedMax)
            view.stopFlashing()
            view.invalidate()
        }

        // flashing - gold
        for (i in MAX_NORMALS until MAX_NORMALS+MAX_FLASHING) {     // 5 distractors

            val view = distractorViews[i]
            view.setMinMaxSpeed(level.speedMin, level.speedMax)

            if (i - MAX_NORMALS < level.flashing) {
                view.type = ViewMOTDistractor.TYPE_FLASHING
                // Only active flashing slots flash; each other slot has flashing stopped, which
                // also clears flashing left from the previous level.
                view.startFlashing()
            }
            else {
                view.type = ViewMOTDistractor.TYPE_NONE
                view.stopFlashing()
            }

            view.invalidate()
        }

        // predator - red
        for (i in (MAX_NORMALS+MAX_FLASHING) until (MAX_NORMALS+MAX_FLASHING+MAX_PREDATORS)) { // 5 distractors

            val view = distractorViews[i]
            view.setMinMaxSpeed(level.speedMin, level.speedMax)

            if (i - (MAX_NORMALS+MAX_FLASHING) < level.predators) {
                view.type = ViewMOTDistractor.TYPE_PREDATOR
                // A predator gets a fresh speed when it becomes active, and again once a second in
                // moveDistractors.
                view.generatePredatorSpeed()
            }
            else {
                view.type = ViewMOTDistractor.TYPE_NONE
            }

            view.stopFlashing()
            view.invalidate()
        }

        for (v in distractorViews) {
            if (v.type == ViewMOTDistractor.TYPE_NORMAL) {
            }
            else if (v.type == ViewMOTDistractor.TYPE_FLASHING) {
            }
            else if (v.type == ViewMOTDistractor.TYPE_PREDATOR) {
            }
        }

        // set overalls for the results
        normalOverall = level.normal
        flashingOverall = level.flashing
        predatorOverall = level.predators

        // schedule next call
        handlerAdvanceLevel = Handler()
        // A new Handler and Runnable are made for each level; stopAllTimers and resumeGame act on
        // these latest references.
        runnableAdvanceLevel = Runnable {
            advanceLevel()
        }
        duration = level.duration
        // This chained call drives level progression. The chain stops when advanceLevel returns
        // early or when stopAllTimers removes the queued call.
        handlerAdvanceLevel!!.postDelayed(runnableAdvanceLevel!!, level.duration)
    }

    /**
     * Draw current level.
     */
    private fun drawCurrentLevel() {
        // Shown as two digits, so index 4 gives Level 05. The clearing call is posted on a new
        // Handler that stopAllTimers does not cancel.
        val levelText = String.format(Locale.ENGLISH, "Level %02d", levelIndex + 1)
        targetView!!.drawText(levelText)

        Handler().postDelayed({
            targetView!!.drawText("")
        }, 1000)
    }

    /**
     * Initialize levels.
     */
    private fun initLevels() {
        levels.clear()
        // Parallel arrays of 20 values, one column per level: normal, flashing and predator
        // counts, the speed range passed to setMinMaxSpeed, and the duration in milliseconds. Each
        // count stays within its slot maximum of 8, 5 or 5.
        val normalArray = intArrayOf(3, 4, 4, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8) // gray
        val flashingArray = intArrayOf(0, 0, 1, 1, 2, 0, 1, 1, 2, 2, 1, 2, 2, 3, 3, 3, 3, 4, 4, 5) // yellow
        val predatorsArray = intArrayOf(0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 2, 2, 3, 3, 4, 2, 3, 4, 5, 5) // red

        // list of speed propertis levels
        val speedArrayMin = intArrayOf(200, 200, 200, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300)
        val speedArrayMax = intArrayOf(400, 400, 400, 500, 500, 500, 500, 500, 600, 600, 600, 600, 600, 700, 700, 700, 700, 700, 700, 700)
        val durationArray = intArrayOf(5000, 5000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000, 7000)
        for (i in 0..19) {

            // level
            val level = MultipleObjectsTrackingLevel()
            level.normal = normalArray[i]
            level.flashing = flashingArray[i]
            level.predators = predatorsArray[i]
            level.speedMin = speedArrayMin[i]
            level.speedMax = speedArrayMax[i]
            level.duration = durationArray[i].toLong()

            levels.add(level)
        }
    }

    /**
     * Loose life.
     */
    private fun looseLife() {
        // Each call adds one failure and updates the lives display before the end check below.
        failedLifes++
        uiUpdater!!.updateLives(failedLifes)

        // play negative sound
        SoundsManager.playSound(context, R.raw.game_negative_sound)

        // The check is for exactly 3. finishGame stops the render loop, so the frame in progress
        // does not queue another frame.
        if (failedLifes == 3) {
            finishGame()
        }
    }

    /**
     * Handle tap up with parameter.
     */
    override fun handleTapUp(tapPoint: Point) {

    }

    /** Called whenever view is paused to background. */
    override fun pauseGame() {
        super.pauseGame()

        // Recorded so that resumeGame can add this pause's length to pauseTotalTimeout;
        // stopAllTimers keeps pendingCountdown so that the step can be reposted.
        pauseStartTimeout = System.currentTimeMillis()
        stopAllTimers()
    }

    /** Called whenever view is resumed from background. */
    override fun resumeGame() {
        super.resumeGame()

        // resume timers
        startRendering()

        // advance level handler, waits for the whole interval again
        pauseTotalTimeout += (System.currentTimeMillis() - pauseStartTimeout)
        // A queued countdown step waits a full second again, whatever part of its second had
        // passed before the pause.
        val countdown = pendingCountdown
        if (countdown != null) {
            handlerCountdown.postDelayed(countdown, 1000)
        }
        else if (isGameStarted) {
            // Only the pending advance call is reposted, and only once the first level has been
            // scheduled. Before that, the pending countdown step is reposted instead.
            handlerAdvanceLevel!!.postDelayed(runnableAdvanceLevel!!, duration)
            // Draws the level label on the target again after the resume.
            drawCurrentLevel()
        }
    }

    /** Stop all timers. */
    override fun stopAllTimers() {
        super.stopAllTimers()

        // stop rendering
        stopRendering()

        // stop countdown steps
        pendingCountdown?.let { handlerCountdown.removeCallbacks(it) }

        // stop level advance handler
        if (handlerAdvanceLevel != null && runnableAdvanceLevel != null) {
            // The handler and runnable are kept, so resumeGame can post the same runnable again.
            handlerAdvanceLevel!!.removeCallbacks(runnableAdvanceLevel!!)
        }

        // stop flashing items
        for (v in distractorViews) {
            // resumeGame does not restart flashing; advanceLevel starts it for the flashing slots
            // of the next level.
            v.stopFlashing()
        }
    }

    /**
     * Finish game, used the the method finishGame from base class.
     */
    override fun finishGame() {
        // Dragging is disabled and the timers are stopped before the base class finishes, so
        // render frames and level advances stop first.
        canMoveTarget = false
        stopAllTimers()
        super.finishGame()
    }

    /** Generate game results using input game setting. */
    override fun generateGameResults() {
        val setting = gameSetting
        if (setting is ActivitySettingsKeepAway) {
            val keepAwaySetting = setting
            // Elapsed seconds since the GO step, minus paused time. Example: 42.5 s since the
            // start with 5 s paused gives 37.5.
            val totalTime = ((System.currentTimeMillis() - gameStartedTimeMs - pauseTotalTimeout) / 1000f).toDouble()
            gameResult!!.setValue(Keys.outputMode, 0)
            gameResult!!.setValue(Keys.title, keepAwaySetting.name)
            // Session duration is reported only for custom games, and as the raw setting, so -1
            // stays -1.
            gameResult!!.setValue(Keys.sessionDuration, if (isCustom) keepAwaySetting.sessionDuration else 0)
            // The score is 100 per level index plus whole seconds, so levelIndex 4 and 37.5 s give
            // 437. levelIndex is the table index, one below the level number shown.
            gameResult!!.setValue(Keys.score, levelIndex.times(100).plus(totalTime.toInt()))
            gameResult!!.setValue(Keys.levelReached, levelIndex)
            gameResult!!.setValue(Keys.value1, totalTime)
            gameResult!!.setToolResultValue(Keys.flashing, flashingOverall) // custom result
            gameResult!!.setToolResultValue(Keys.normal, normalOverall) // custom result
            gameResult!!.setToolResultValue(Keys.predators, predatorOverall) // custom result
            gameResult!!.setToolResultValue(Keys.startingLevel, keepAwaySetting.startingLevel) // custom result
            gameResult!!.setToolResultValue(Keys.speedMax, keepAwaySetting.speedMax) // custom result
            gameResult!!.setToolResultValue(Keys.speedMin, keepAwaySetting.speedMin) // custom result
            val score = String.format(Locale.ENGLISH, "%d", levelIndex.times(100).plus(totalTime.toInt()))
            gameResult!!.uiFinalScore = score
            gameResult!!.uiTitles.add(context.getString(R.string.seconds_in_game))
            // The shown seconds are rounded up, so 37.5 appears as 38 while the score used 37.
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.0f", ceil(totalTime)))
            gameResult!!.uiUnits.add("")
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        val viewWidth = width
        val viewHeight = height
        // Acts only once the view has a size. The work is posted to run after the current layout
        // pass, and layedOut is set inside the posted block.
        if (viewWidth != 0 && viewHeight != 0 && !layedOut) {

            // layout the views
            post {
                // layout the views
                layedOut = true

                // layout target view
                val size = (ViewMOTTarget.getRadius(is4kDisplay) + 37) * defaultScale
                // Centers the target view in this view.
                targetView!!.translationX = (viewWidth / 2 - size.toInt() / 2).toFloat()
                targetView!!.translationY = (viewHeight / 2 - size.toInt() / 2).toFloat()

                targetView!!.invalidate()

                // layout distractors
                for (v in distractorViews) {
                    // Each distractor starts at the view's width and height scaled by the absolute
                    // value of generateRandomPosition.
                    v.position.x = (viewWidth * abs(ViewMOTDistractor.generateRandomPosition())).toInt()
                    v.position.y = (viewHeight * abs(ViewMOTDistractor.generateRandomPosition())).toInt()

                    v.translationX = v.position.x.toFloat()
                    v.translationY = v.position.y.toFloat()
                }

                // layout hint
                hintLabel.x = 0f
                // The label sits along the bottom 50 pixels, matching its height.
                hintLabel.y = (viewHeight - 50).toFloat()
            }
        }
    }
}

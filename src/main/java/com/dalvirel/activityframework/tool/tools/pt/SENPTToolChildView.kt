/*
 * Runs a recognition-speed game in which object views fly out from the centre to ring positions,
 * briefly show their shapes, then hide them while the player taps the one that matches the central
 * target. A handler loop in onRenderingTimer ticks about every 10 ms and drives a state machine
 * held in currentGameState: 1 expand, 2 exposure, 3 response, 4 error display, 5 collapse, 6 pause
 * before the next attempt. For each state, updateGameState sets activeTimeout, and each tick
 * subtracts the wall-clock time elapsed since the previous tick. Settings arrive through
 * updateFromSetting, which rebuilds the object views in setInitialState. startGame then starts the
 * loop and schedules startAttempt, which picks shapes with generateRandomShapes and positions with
 * generateRandomCenterPoints. handleTapDown scores taps and calls finishAttempt, which advances
 * levels or ends the game, and generateGameResults reports score, hits, misses, level and
 * accuracy.
 */
package com.dalvirel.activityframework.tool.tools.pt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.activityframework.util.RandomUtil
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

/**
 * Owns the central target view and the branch-line view as children, plus the ten object views
 * that setInitialState recreates, and keeps per-level and per-game counters for the result.
 */
class SENPTToolChildView : SENToolBaseChildView {

    /**
     * Only passes context and attrs to the base class, so targetView and branchesView stay
     * uninitialised on this path and every method that touches them needs the three-argument
     * constructor.
     */
    protected constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The ring radii are unscaled units that are multiplied by defaultScale where they are used;
     * they live in the companion object, so a reduction made by layoutSubviews is shared by every
     * instance and this class only ever lowers them.
     */
    companion object {
        var radius1 = 93 // Default value of radius for first circle
        var radius2 = 186 // Default value of radius for second circle
        var radius3 = 302 // Default value of radius for third circle
        // Overwritten on every objectSize() call with 25 or 35, depending on the view width.
        var objectRadius = 35 // Radius of each object, updated from the view width
        /**
         * Returns the resource color id for a shape type:
         * type 1 => orange, type 3 => green, type 4 => blue, default black.
         */
        private fun colorForShapeType(type: Int): Int = when (type) {
            1 -> R.color.ptOrangeColor
            3 -> R.color.ptGreenColor
            4 -> R.color.ptBlueColor
            else -> R.color.black
        }
    }

    // Data arrays
    var objectViews = arrayListOf<PTObjectView>()
    /**
     * The object view hit by the last wrong tap; handleTapDown sets it before updateGameState(4),
     * which reads its tag as the branch index.
     */
    private var failedView: PTObjectView? = null
    /**
     * The handler and runnable are both non-null while the loop runs; stopRenderingTimer clears
     * both, and onRenderingTimer reposts only while the handler is still set.
     */
    private var handlerRendering: android.os.Handler? = null
    private var runnableRendering: Runnable? = null
    /**
     * One point per ring slot, ordered ring 1, then ring 2, then ring 3; index i pairs with
     * angles[i] and objectViews[i].
     */
    private var finalCentrePositions = arrayListOf<android.graphics.Point>()
    /**
     * Wall-clock time of the last tick; onRenderingTimer subtracts the difference from
     * activeTimeout.
     */
    private var renderingTimestamp: Long = 0
    /**
     * Digit bitmaps keyed 0 to 9, loaded only for game mode 3; the target draws the black set and
     * the objects draw the white set, so lookups in other modes return null.
     */
    private val targetImagesBlack = HashMap<Int, Bitmap?>()
    private val targetImagesWhite = HashMap<Int, Bitmap?>()

    /**
     * Misses within the current level; both counters reset when the level advances, and when
     * misses reach 3 the error state ends the game.
     */
    private var failedTouchesInAttempt = 0
    /**
     * Counts only hits made on the first try of an attempt; two of them advance the level.
     */
    private var successfulTouchesInAttempt = 0

    /**
     * Text key derived from the settings' gameMode; it selects the level list in
     * PTLevelsData.levels and the timing list in PTTimings.timings.
     */
    private var settingGameMode = ""
    /**
     * Index into the timing list for the current mode.
     */
    private var settingDifficulty = 0
    private var currentLevelIndex = 0

    // Active level and timing
    private var currentLevelData: PTLevel? = null
    private var currentLevelTiming: PTTiming? = null
    private var allAnimationTime: Long = 0
    /**
     * Milliseconds left in the current state; it can go below zero between ticks, and states 1, 2,
     * 4, 5 and 6 act once it is at or below zero.
     */
    private var activeTimeout: Long = 0
    /**
     * Angles in radians, parallel to finalCentrePositions, used to move each object along its ray
     * during expansion and collapse.
     */
    var angles = arrayListOf<Double>() // Required for radius calculation of animation frames
    /**
     * Zero is the value updateGameState writes while it switches states; the loop has no branch
     * for it, so ticks in state 0 only refresh the timestamp.
     */
    private var currentGameState = 0

    // Results tracking
    private var resultFailedAttempts = 0
    private var resultSuccessfulAttempts = 0
    private var resultAttemptsTotal = 0
    private var resultLevelReached = 0
    private var resultValueForScore = 0
    private val isGameModeColor: Boolean
        get() = settingGameMode.lowercase(java.util.Locale.getDefault()) == "color"
    private lateinit var targetView: PTObjectView
    private lateinit var branchesView: PTBranchesView

    /**
     * Cleared by a wrong tap, so a later correct tap in the same attempt still scores but does not
     * count toward level progress.
     */
    private var isFirstTry = false
    /**
     * Set when pauseGame hid shapes that were on screen, so resumeGame shows them again.
     */
    private var shouldRestoreShapesVisibility = false
    /**
     * Guards finishGame, which can be reached both from the delayed call in finishAttempt and from
     * the third miss in the error state.
     */
    private var isFinishingGame = false

    /**
     * Creates the target and branch child views
     */
    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) :
            super(context, attrs, uiUpdateProtocol) {
        // enables onDraw for this view group
        setWillNotDraw(false)

        // The target is added before the object views that setInitialState adds, which is why
        // setInitialState later brings it to the front.
        targetView = PTObjectView(context, null)
        addView(targetView)

        branchesView = PTBranchesView(context, null)
        addView(branchesView)

        // Both tables have to be filled before startAttempt indexes them by mode, level and
        // difficulty.
        PTLevelsData.initLevels()
        PTTimings.initTimings()
    }

    /**
     * Shrinks the ring radii so the outer ring plus an object fits vertically, then lays out the
     * branch view and centres the target. Example at scale 1, width 1080, height 700: objectSize()
     * gives 50, so objSize is 25 and objHalfSize is 94; availHeight is (700 - 188) / 2 = 256,
     * which is below 302, so radius3 becomes 256, radius2 becomes ceil(256 / 1.623656) = 158, and
     * radius1 becomes 79.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        val w = width
        val h = height
        // Returns early before the view has been measured, so the radii are not shrunk to zero.
        if (w == 0 || h == 0) {
            return
        }

        // Half of the object's pixel side, so the target rectangle below is one object wide.
        val objSize = objectSize() / 2
        val rScale = defaultScale
        val objHalfSize = rScale * (objSize + 69)
        val maxRadius = (radius3 * rScale).toInt()
        val availHeight = (h - objHalfSize.toInt() * 2) / 2
        
        if (maxRadius > availHeight) {
            radius3 = floor(availHeight / rScale).toInt()
            radius2 = ceil(radius3 / 1.623656).toInt()
            radius1 = ceil(radius2 / 2.0).toInt()
        }

        branchesView.layout(0, 0, w, h)

        val cx = w / 2
        val cy = h / 2
        targetView.layout(cx - objSize, cy - objSize, cx + objSize, cy + objSize)
    }

    /**
     * Returns the pixel side of an object as 2 × radius × defaultScale, with radius 25 for widths
     * from 1 to 1280 and 35 otherwise, including an unmeasured width of 0. Example: width 1080 and
     * scale 1.5 give 25 × 2 × 1.5 = 75. Each call also stores the radius in objectRadius.
     */
    private fun objectSize(): Int {
        val size = if (width != 0 && width <= 1280) 25 else 35
        objectRadius = size
        return (size * 2.0 * defaultScale).toInt()
    }

    /**
     * Maps the numeric game mode to its text key, where any value other than 1, 2 or 3 becomes
     * "span", then resets the whole game for the new settings.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)
        if (activitySettings is ActivitySettingsRecognitionSpeed) {
            settingGameMode = when (activitySettings.gameMode) {
                1 -> "speed"
                2 -> "color"
                3 -> "image"
                else -> "span"
            }
            settingDifficulty = activitySettings.difficulty
            setInitialState()
        }
    }

    /**
     * Does nothing beyond the base reset unless the settings are recognition-speed settings;
     * otherwise it reloads the digit images for mode 3, rebuilds the ten object views and clears
     * every counter and on-screen stat.
     */
    override fun setInitialState() {
        super.setInitialState()
        
        val setting = gameSetting
        if (setting is ActivitySettingsRecognitionSpeed) {
            if (setting.gameMode == 3) {
                targetImagesBlack[0] = getBitmapFromAsset("target_red_led_number_0_black.png")
                targetImagesWhite[0] = getBitmapFromAsset("target_red_led_number_0_white.png")
                targetImagesBlack[1] = getBitmapFromAsset("target_red_led_number_1_black.png")
                targetImagesWhite[1] = getBitmapFromAsset("target_red_led_number_1_white.png")
                targetImagesBlack[2] = getBitmapFromAsset("target_red_led_number_2_black.png")
                targetImagesWhite[2] = getBitmapFromAsset("target_red_led_number_2_white.png")
                targetImagesBlack[3] = getBitmapFromAsset("target_red_led_number_3_black.png")
                targetImagesWhite[3] = getBitmapFromAsset("target_red_led_number_3_white.png")
                targetImagesBlack[4] = getBitmapFromAsset("target_red_led_number_4_black.png")
                targetImagesWhite[4] = getBitmapFromAsset("target_red_led_number_4_white.png")
                targetImagesBlack[5] = getBitmapFromAsset("target_red_led_number_5_black.png")
                targetImagesWhite[5] = getBitmapFromAsset("target_red_led_number_5_white.png")
                targetImagesBlack[6] = getBitmapFromAsset("target_red_led_number_6_black.png")
                targetImagesWhite[6] = getBitmapFromAsset("target_red_led_number_6_white.png")
                targetImagesBlack[7] = getBitmapFromAsset("target_red_led_number_7_black.png")
                targetImagesWhite[7] = getBitmapFromAsset("target_red_led_number_7_white.png")
                targetImagesBlack[8] = getBitmapFromAsset("target_red_led_number_8_black.png")
                targetImagesWhite[8] = getBitmapFromAsset("target_red_led_number_8_white.png")
                targetImagesBlack[9] = getBitmapFromAsset("target_red_led_number_9_black.png")
                targetImagesWhite[9] = getBitmapFromAsset("target_red_led_number_9_white.png")
            }

            targetView.setBackgroundColor(resources.getColor(R.color.transparent))
            targetView.isTarget = true
            targetView.setProgress(0.0)

            // Recreate the 10 object views
            for (obj in objectViews) {
                this.removeView(obj)
            }
            branchesView.clear()
            objectViews.clear()

            val objSize = objectSize()
            // Ten views are created no matter the level, so a level's branches and ring cells must
            // not exceed ten.
            for (i in 0..9) {
                val object_ = PTObjectView(context, null)
                object_.gameMode = setting.gameMode
                object_.setBackgroundColor(resources.getColor(R.color.button_red))

                val params = RelativeLayout.LayoutParams(objSize, objSize)
                object_.layoutParams = params
                object_.translationX = (i * 70).toFloat()
                object_.translationY = 60f
                object_.setBackgroundColor(resources.getColor(R.color.transparent))
                object_.visibility = View.GONE
                object_.tag = i

                this.addView(object_)
                objectViews.add(object_)
            }

            // Keeps the target drawn above the object views that were added after it.
            bringChildToFront(targetView)

            resultLevelReached = 0
            resultAttemptsTotal = 0
            resultFailedAttempts = 0
            resultSuccessfulAttempts = 0
            resultValueForScore = 0
            failedTouchesInAttempt = 0
            // Taps stay ignored until updateGameState(3) turns them back on.
            canHandleTouch = false

            uiUpdater!!.updateStats(
                context.getString(R.string.score_init),
                SENUIControlType.CENTER_1
            )
            uiUpdater!!.updateStats(
                context.getString(R.string.level_init),
                SENUIControlType.CENTER_2
            )

            branchesView.clear()
            currentLevelIndex = 0
            successfulTouchesInAttempt = 0
            hideAllGameObjects()
            uiUpdater!!.updateLives(0)
            // Parks every object near the centre; startAttempt later offsets them by half their
            // size so they are exactly centred.
            for (obj in objectViews){
                obj.translationX = width / 2f
                obj.translationY = height / 2f
            }
            isGamePaused = false
        }
    }

    /**
     * Opens the asset, decodes it, and closes the stream through use; an IOException is printed
     * and gives null, so the image maps can hold null entries. A null path throws from !! instead
     * of returning null.
     */
    fun getBitmapFromAsset(filePath: String?): Bitmap? {
        val assetManager = context.assets
        try {
            assetManager.open(filePath!!).use { istr ->
                return BitmapFactory.decodeStream(istr)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Starts the tick loop at once, but the first attempt begins one second later; until then the
     * state is 0 and the ticks do nothing. Handler() binds to the calling thread's looper.
     */
    override fun startGame() {
        super.startGame()

        isFinishingGame = false
        currentGameState = 0
        startRenderingTimer()
        currentLevelIndex = 0
        successfulTouchesInAttempt = 0

        Handler().postDelayed({
            startAttempt()
        }, 1000)
    }

    /**
     * Sets up one attempt: it looks up the level and timing, where a missing mode key throws from
     * !!, refreshes the lives and the one-based level label, picks shapes and positions, stacks
     * every object at the centre and starts the expansion state.
     */
    override fun startAttempt() {
        super.startAttempt()

        isFirstTry = true
        targetView.setProgress(0.0)
        hideAllGameObjects()

        currentLevelData = PTLevelsData.levels[settingGameMode]!![currentLevelIndex]
        currentLevelTiming = PTTimings.timings[settingGameMode]!![settingDifficulty]
        allAnimationTime = currentLevelTiming!!.allAnimationTime

        // Shows the misses carried over from earlier attempts in the same level, because
        // failedTouchesInAttempt is reset only when the level advances.
        uiUpdater!!.updateLives(failedTouchesInAttempt)
        uiUpdater!!.updateStats(
            context.getString(R.string.level_two_dots) + (currentLevelIndex + 1),
            SENUIControlType.CENTER_2
        )

        // Shapes are picked first, because it also hides the target and objects and clears their
        // shape drawing before the positions are generated.
        generateRandomShapes()
        finalCentrePositions = generateRandomCenterPoints()

        val centerFrame = android.graphics.Point(width / 2, height / 2)
        val objSize = objectSize()
        for (i in 0 until objectViews.size) {
            objectViews[i].layoutParams = RelativeLayout.LayoutParams(objSize, objSize)
            // Translation places the view's top-left corner, so subtracting half the size centres
            // the object on the point.
            objectViews[i].translationX = centerFrame.x - objSize / 2f
            objectViews[i].translationY = centerFrame.y - objSize / 2f
            objectViews[i].visibility = View.VISIBLE
            objectViews[i].setDrawsError(false)
        }
        targetView.visibility = View.VISIBLE

        updateGameState(1)
    }

    /**
     * While paused, the loop keeps resetting the timestamp, so activeTimeout is frozen; shapes are
     * hidden only if the target is currently drawing one, which is during exposure.
     */
    override fun pauseGame() {
        super.pauseGame()
        isGamePaused = true
        if (targetView.drawsShape()) {
            shouldRestoreShapesVisibility = true
            setShapesVisible(false)
        }
    }

    /**
     * Restores shapes only when pauseGame hid them, before the base class resumes.
     */
    override fun resumeGame() {
        if (shouldRestoreShapesVisibility) {
            shouldRestoreShapesVisibility = false
            setShapesVisible(true)
        }
        super.resumeGame()
        isGamePaused = false
    }

    /**
     * Adds a score based on the remaining response time, then either advances the level or goes to
     * the collapse state. Example: 1200 ms left with 6 branches gives 1200 × 6 / 10 = 720 points,
     * using integer division.
     */
    override fun finishAttempt() {
        super.finishAttempt()
        canHandleTouch = false

        if (activeTimeout > 0) {
            val levelIndex = (activeTimeout * currentLevelData!!.branches) / 10
            resultValueForScore += levelIndex.toInt()
            uiUpdater!!.updateStats(
                "Score: $resultValueForScore",
                SENUIControlType.CENTER_1
            )
        }

        var shouldFinishGame = false

        // Two first-try hits complete a level; after the last level in the mode's list the game
        // ends.
        if (successfulTouchesInAttempt >= 2) {
            currentLevelIndex++
            successfulTouchesInAttempt = 0
            failedTouchesInAttempt = 0
            if (currentLevelIndex >= PTLevelsData.levels[settingGameMode]!!.size) {
                shouldFinishGame = true
            }
        }

        // Reveals all visible shapes after the tap, so the player sees the answer.
        setShapesVisible(true)

        if (shouldFinishGame) {
            stopRenderingTimer()
            // The 750 ms delay keeps the revealed shapes on screen before they are hidden and the
            // game ends.
            Handler().postDelayed({
                setShapesVisible(false)
                finishGame()
            }, 750)
        } else {
            updateGameState(5)
        }
    }

    /**
     * The guard makes a second call a no-op; resultLevelReached is zero-based and is shown plus
     * one in the results.
     */
    override fun finishGame() {
        if (isFinishingGame) return
        isFinishingGame = true
        stopRenderingTimer()
        resultLevelReached = currentLevelIndex
        SoundsManager.playSound(context, R.raw.glitch_impact_1)
        super.finishGame()
    }

    /**
     * Handles only taps during the response state and disables touch at once, so a single tap is
     * processed. Rectangles use screen coordinates from getLocationOnScreen, so tapPoint must be
     * in screen coordinates too.
     */
    override fun handleTapDown(tapPoint: android.graphics.Point) {
        if (!canHandleTouch || currentGameState != 3) return

        canHandleTouch = false

        val locTargetView = IntArray(2)
        targetView.getLocationOnScreen(locTargetView)
        val targetRect = Rect(
            locTargetView[0],
            locTargetView[1],
            locTargetView[0] + objectSize(),
            locTargetView[1] + objectSize()
        )

        // A tap on the target itself is ignored, and touch is turned back on.
        if (targetRect.contains(tapPoint!!.x, tapPoint.y)) {
            canHandleTouch = true
            return
        }

        for (object_ in objectViews) {
            val locObject = IntArray(2)
            object_.getLocationOnScreen(locObject)
            val objectRect = Rect(
                locObject[0],
                locObject[1],
                locObject[0] + object_.width,
                locObject[1] + object_.height
            )

            if (object_.visibility == View.VISIBLE && objectRect.contains(tapPoint.x, tapPoint.y)) {
                // Colour mode compares colours because every object there has type 1; the other
                // modes compare shape types.
                val isMatch = if (isGameModeColor) {
                    object_.objectColor == targetView.objectColor
                } else {
                    object_.objectType == targetView.objectType
                }

                // Any correct tap counts as a hit, but only a first-try hit moves the level
                // forward.
                if (isMatch) {
                    resultSuccessfulAttempts++
                    resultAttemptsTotal++
                    if (isFirstTry) {
                        successfulTouchesInAttempt++
                    }

                    SoundsManager.playSound(context, R.raw.positive_game_hit_1)

                    finishAttempt()
                    targetView.setProgress(0.00)
                    return
                }

                // Failure
                isFirstTry = false
                object_.setDrawsError(true)
                failedView = object_

                SoundsManager.playSound(context, R.raw.game_negative_sound)

                updateGameState(4)

                resultFailedAttempts++
                resultAttemptsTotal++
                failedTouchesInAttempt++
                uiUpdater!!.updateLives(failedTouchesInAttempt)
                targetView.setProgress(0.00)
                return
            }
            canHandleTouch = true
        }
    }

    /**
     * Copies the level's shape list and removes one random entry for the target, so decoys are
     * drawn from the rest and can equal the target only if the list holds duplicates. An empty
     * list, or a one-entry list with more than one branch, makes nextInt(0, 0) throw
     * IllegalArgumentException.
     */
    private fun generateRandomShapes() {
        val s = gameSetting
        if (s !is ActivitySettingsRecognitionSpeed) return
        val mGameMode = s.gameMode

        val randomShapeIndexes = arrayListOf<Int>()
        for (i in 0 until currentLevelData!!.shapes.size) {
            randomShapeIndexes.add(currentLevelData!!.shapes[i])
        }

        val randomObviousIndex = ThreadLocalRandom.current().nextInt(0, randomShapeIndexes.size)
        val obviousShape = randomShapeIndexes[randomObviousIndex]
        randomShapeIndexes.removeAt(randomObviousIndex)

        // In colour mode every view uses type 1 and differs only in the colour from
        // colorForShapeType; the other modes use a white target and black objects and differ by
        // type.
        targetView.objectType = if (isGameModeColor) 1 else obviousShape
        targetView.objectColor =
            if (isGameModeColor) colorForShapeType(obviousShape) else R.color.white
        targetView.gameMode = mGameMode
        // The bitmap is keyed by shape type and is non-null only for the digits loaded in mode 3.
        targetView.imageBlack = targetImagesBlack[obviousShape]
        targetView.visibility = View.GONE
        targetView.setDrawsShape(false)

        val r = ThreadLocalRandom.current()
        // The matching object sits at a random index among the first branches views; only those
        // views get shapes assigned here.
        val correctIndex = r.nextInt(0, currentLevelData!!.branches)

        for (i in 0 until currentLevelData!!.branches) {
            objectViews[i].visibility = View.GONE
            objectViews[i].setDrawsShape(false)
            
            if (i == correctIndex) {
                objectViews[i].objectColor = if (isGameModeColor) targetView.objectColor else R.color.black
                objectViews[i].objectType = if (isGameModeColor) 1 else targetView.objectType
                objectViews[i].imageWhite = targetImagesWhite[targetView.objectType]
            } else {
                val randomIndex = ThreadLocalRandom.current().nextInt(0, randomShapeIndexes.size)
                val shapeType = randomShapeIndexes[randomIndex]
                // Image mode assigns only the type and white bitmap, leaving the object colour as
                // it was.
                if (settingGameMode == "image") {
                    objectViews[i].objectType = shapeType
                    objectViews[i].imageWhite = targetImagesWhite[shapeType]
                } else {
                    objectViews[i].objectColor = if (isGameModeColor) colorForShapeType(shapeType) else R.color.black
                    objectViews[i].objectType = if (isGameModeColor) 1 else shapeType
                }
            }
        }
    }

    /**
     * Gives each ring slot a random angle inside its sector, kept half an object away from each
     * sector edge, and converts it to a screen point. Example: 4 slots, radius 186, scale 1,
     * object 50 px give slotAngle 90, radiusAngle ceil(atan(25/186) in degrees) = 8 and
     * switchOffset floor(90 - 16) = 74, so slot 1 lies at 98° plus RandomUtil.randomInt(0, 74).
     */
    private fun generateRandomCenterPoints(): ArrayList<android.graphics.Point> {
        val centerPoints = arrayListOf<android.graphics.Point>()
        angles.clear()

        val levelsAndRadiusData = arrayOf(
            intArrayOf(currentLevelData!!.cellsInRing1, radius1),
            intArrayOf(currentLevelData!!.cellsInRing2, radius2),
            intArrayOf(currentLevelData!!.cellsInRing3, radius3)
        )

        val animationOffset = 2
        for (ring in levelsAndRadiusData) {
            val gSlots = ring[0]
            val gRadius = (ring[1] * defaultScale).toInt()

            // A ring with zero cells adds no points and no angles.
            if (gSlots > 0) {
                val slotAngle = Math.floor(360.0 / gSlots)
                // Angle (in degrees) covered by half an object at this ring's radius
                val radiusAngle = Math.ceil(Math.atan(objectSize() / 2.0f / gRadius.toDouble()) * 180 / Math.PI)
                val switchOffset = Math.floor(slotAngle - (animationOffset * radiusAngle))
                for (i in 0 until gSlots) {
                    val finalAngleInDegrees = (i * slotAngle) + radiusAngle + RandomUtil.randomInt(0, switchOffset.toInt())
                    val finalAngle = finalAngleInDegrees * Math.PI / 180
                    val d = kotlin.math.cos(finalAngle) * gRadius
                    val e = kotlin.math.sin(finalAngle) * gRadius
                    // Subtracts the sine term because screen y grows downward, so positive angles
                    // point up.
                    val point = android.graphics.Point((width / 2 + d).toInt(), (height/2 - e).toInt())
                    centerPoints.add(point)
                    angles.add(finalAngle)
                }
            }
        }

        return centerPoints
    }

    private fun hideAllGameObjects() {
        targetView.visibility = View.GONE
        for (objectView in objectViews) {
            objectView.visibility = View.GONE
        }
    }

    /**
     * Hidden objects are skipped, so views outside the current level do not start drawing shapes.
     */
    private fun setShapesVisible(visible: Boolean) {
        targetView.setDrawsShape(visible)
        for (objectView in objectViews) {
            if (objectView.visibility == View.VISIBLE) {
                objectView.setDrawsShape(visible)
            }
        }
    }

    /**
     * Records the start time, cancels any running loop, and posts a new runnable after 10 ms, so
     * calling it twice does not leave two loops running.
     */
    fun startRenderingTimer() {
        renderingTimestamp = System.currentTimeMillis()
        stopRenderingTimer()
        runnableRendering = Runnable { onRenderingTimer() }
        handlerRendering = Handler()
        handlerRendering!!.postDelayed(runnableRendering!!, 10)
    }

    fun stopRenderingTimer() {
        if (runnableRendering != null && handlerRendering != null) {
            handlerRendering!!.removeCallbacks(runnableRendering!!)
            handlerRendering = null
            runnableRendering = null
        }
    }

    /**
     * One tick: it subtracts the elapsed time from activeTimeout, acts on the current state, and
     * reposts itself.
     */
    fun onRenderingTimer() {
        // Resets the timestamp while paused, so paused time is never subtracted once the game
        // resumes.
        if (isGamePaused) {
            renderingTimestamp = System.currentTimeMillis()
            handlerRendering!!.postDelayed(runnableRendering!!, 10)
            return
        }

        val centerFrame = android.graphics.Point(width / 2, height / 2)
        val size = objectSize()

        val timeElapsed = System.currentTimeMillis() - renderingTimestamp
        activeTimeout -= timeElapsed

        when (currentGameState) {
            // Moves objects outward in linear proportion to elapsed time: distance ×
            // (allAnimationTime - activeTimeout) / allAnimationTime. Example: distance 186, total
            // 500, 250 ms left gives 93 px. On timeout it snaps objects to their final points and
            // starts exposure.
            1 -> {  // Objects expand from the center to far out positions
                if (activeTimeout <= 0) {
                    branchesView.update(finalCentrePositions)
                    for (index in finalCentrePositions.indices) {
                        objectViews[index].translationX = finalCentrePositions[index].x - size / 2f
                        objectViews[index].translationY = finalCentrePositions[index].y - size / 2f
                    }
                    setShapesVisible(true)
                    updateGameState(2)
                } else {
                    val onScreenPositions = arrayListOf<android.graphics.Point>()
                    for (index in finalCentrePositions.indices) {
                        val finalAngle = angles[index]
                        val finalCentrePoint = finalCentrePositions[index]

                        val distanceFromCenter = sqrt(
                            ((finalCentrePoint.x - centerFrame.x) *
                             (finalCentrePoint.x - centerFrame.x) +
                             (finalCentrePoint.y - centerFrame.y) *
                             (finalCentrePoint.y - centerFrame.y)).toDouble()
                        )

                        var buttonDistance = distanceFromCenter

                        // With a zero animation time the division is skipped; activeTimeout then
                        // starts at 0, so the first tick takes the snap branch.
                        if (allAnimationTime != 0L) {
                            buttonDistance /= allAnimationTime
                        }
                        buttonDistance *= (allAnimationTime - activeTimeout)

                        val x = (buttonDistance * kotlin.math.cos(finalAngle)).toInt()
                        val y = (buttonDistance * kotlin.math.sin(finalAngle)).toInt()

                        var onScreenCenterPoint = android.graphics.Point(centerFrame.x + x, centerFrame.y - y)

                        if (objectViews[index].visibility == View.GONE) {
                            onScreenCenterPoint = centerFrame
                        }

                        objectViews[index].translationX = onScreenCenterPoint.x - size / 2f
                        objectViews[index].translationY = onScreenCenterPoint.y - size / 2f
                        onScreenPositions.add(onScreenCenterPoint)
                    }
                    branchesView.update(onScreenPositions)
                }
            }
            // Shapes stay on screen for shapeExposureTime, then hide and the response state
            // begins.
            2 -> { // Shape is shown after being expanded for a defined amount of time
                if (activeTimeout <= 0) {
                    setShapesVisible(false)
                    updateGameState(3)
                }
            }
            // Progress is the remaining share of the response time as a percentage. Example: 1500
            // of 3000 ms left gives 50.
            3 -> { // Waiting for reaction
                val diff = activeTimeout / currentLevelTiming!!.timeForResponse.toDouble() * 100
                targetView.setProgress(diff)
            }
            // After the 1000 ms error display it hides the wrong object and its branch; the third
            // miss in a level ends the game, otherwise exposure runs again and shapes show again.
            4 -> { // Animation for wrong shape is shown
                if (activeTimeout <= 0) {
                    failedView!!.setDrawsError(false)
                    branchesView.setErrorBranchIndex(-1)
                    failedView!!.visibility = View.GONE
                    branchesView.hideBranchAt(failedView!!.tag as Int)
                    if (failedTouchesInAttempt == 3) {
                        setShapesVisible(false)
                        finishGame()
                    } else {
                        updateGameState(2)
                    }
                }
            }
            // Mirrors the expansion: distance - distance × elapsed / allAnimationTime, truncated
            // to whole pixels. Example: 186 px after 250 of 500 ms leaves 93 px. On timeout every
            // object and branch end collapse to the centre.
            5 -> { // Objects collapse into the center a defined time before next round starts
                val onScreenPositions = arrayListOf<android.graphics.Point>()
                if (activeTimeout <= 0) {
                    for (index in objectViews.indices) {
                        objectViews[index].translationX = centerFrame.x - size / 2f
                        objectViews[index].translationY = centerFrame.y - size / 2f
                        onScreenPositions.add(centerFrame)
                    }

                    branchesView.update(onScreenPositions)

                    setShapesVisible(false)
                    updateGameState(6)
                } else {
                    for (index in finalCentrePositions.indices) {
                        val finalAngle = angles[index]
                        val finalCentrePoint = finalCentrePositions[index]

                        val distanceFromCenter = sqrt(
                            ((finalCentrePoint.x - centerFrame.x) *
                             (finalCentrePoint.x - centerFrame.x) +
                             (finalCentrePoint.y - centerFrame.y) *
                             (finalCentrePoint.y - centerFrame.y)).toDouble()
                        )

                        var buttonDistance = distanceFromCenter

                        if (allAnimationTime != 0L) {
                            buttonDistance /= allAnimationTime.toFloat()
                        }
                        buttonDistance = (distanceFromCenter - buttonDistance * (allAnimationTime - activeTimeout)).toInt().toDouble()

                        val x = buttonDistance * kotlin.math.cos(finalAngle)
                        val y = buttonDistance * kotlin.math.sin(finalAngle)

                        var onScreenCenterPoint = android.graphics.Point((centerFrame.x + x).toInt(), (centerFrame.y - y).toInt())

                        if (objectViews[index].visibility == View.GONE) {
                            onScreenCenterPoint = centerFrame
                        }
                        objectViews[index].translationX = onScreenCenterPoint.x - size / 2f
                        objectViews[index].translationY = onScreenCenterPoint.y - size / 2f
                        onScreenPositions.add(onScreenCenterPoint)
                    }
                    branchesView.update(onScreenPositions)
                }
            }
            // Waits timeBetweenNext milliseconds, then starts the next attempt, which resets the
            // state to 1.
            6 -> { // Waiting a defined amount of time before starting next round
                if (activeTimeout <= 0) {
                    startAttempt()
                }
            }
        }
        // Reposts only while the handler is set, so a stopRenderingTimer call during this tick, as
        // from finishGame, ends the loop.
        renderingTimestamp = System.currentTimeMillis()
        if (handlerRendering != null) {
            handlerRendering!!.postDelayed(runnableRendering!!, 10)
        }
    }

    /**
     * Sets the timeout and side effects for the target state before storing it; a value outside 1
     * to 6 leaves activeTimeout as it was. State 4 reads failedView's tag, so failedView must be
     * set first.
     */
    fun updateGameState(newState: Int) {
        currentGameState = 0
        when (newState) {
            1 -> {
                activeTimeout = allAnimationTime
            }
            2 -> {
                setShapesVisible(true)
                SoundsManager.playSound(context, R.raw.positive_game_hit_2)
                activeTimeout = currentLevelTiming!!.shapeExposureTime
            }
            3 -> {
                canHandleTouch = true
                activeTimeout = currentLevelTiming!!.timeForResponse
            }
            4 -> {
                branchesView.setErrorBranchIndex(failedView!!.tag as Int)
                activeTimeout = 1000
            }
            5 -> {
                activeTimeout = allAnimationTime
            }
            6 -> {
                branchesView.setErrorBranchIndex(-1)
                activeTimeout = currentLevelTiming!!.timeBetweenNext
            }
        }
        currentGameState = newState
    }

    /**
     * Stops the loop through killGame, then rebuilds the views and counters for the same settings.
     */
    fun restartGame() {
        killGame()
        setInitialState()
    }

    override fun killGame() {
        super.killGame()
        stopRenderingTimer()
    }

    /**
     * Writes results only for recognition-speed settings. The game-mode numbers are the reverse of
     * updateFromSetting's mapping, so an unknown setting mode, already turned into "span", reports
     * 0.
     */
    override fun generateGameResults() {
        val s = gameSetting
        if (s is ActivitySettingsRecognitionSpeed) {
            val gameResult = this.gameResult!!
            gameResult.setValue(
                Keys.background,
                s.backgroundAssetOrDefault.identifier
            )
            gameResult.setValue(
                Keys.backgroundOpacity,
                s.backgroundAssetOrDefault.opacity
            )

            gameResult.setValue(Keys.outputMode, 0)
            gameResult.setValue(Keys.title, s.name)
            gameResult.setValue(Keys.difficulty, s.difficulty)

            when (settingGameMode) {
                "span" -> gameResult.setValue(Keys.gameMode, 0)
                "speed" -> gameResult.setValue(Keys.gameMode, 1)
                "color" -> gameResult.setValue(Keys.gameMode, 2)
                "image" -> gameResult.setValue(Keys.gameMode, 3)
                else -> gameResult.setValue(Keys.gameMode, -1)
            }

            gameResult.setValue(Keys.score, resultValueForScore)
            gameResult.setValue(Keys.hits, resultSuccessfulAttempts)
            gameResult.setValue(Keys.misses, resultFailedAttempts)
            gameResult.setValue(Keys.levelReached, resultLevelReached)

            // Zero attempts give 0 instead of dividing by zero. Example: 8 hits out of 10 attempts
            // give 80.0.
            val accuracyOverall = if (resultAttemptsTotal == 0) 0.0
            else (resultSuccessfulAttempts.toDouble() / resultAttemptsTotal) * 100.0
            gameResult.setValue(Keys.accuracyOverall, accuracyOverall)
            gameResult.uiFinalScore = String.format(Locale.ENGLISH, "%d", resultValueForScore)

            gameResult.uiTitles.add(context.getString(R.string.level_reached))
            // Shown one-based, because resultLevelReached is the zero-based index.
            gameResult.uiValues.add(String.format(Locale.ENGLISH, "%d", resultLevelReached + 1))
            gameResult.uiUnits.add("")

            gameResult.uiTitles.add(context.getString(R.string.accuracy_overall))
            gameResult.uiValues.add(String.format(Locale.ENGLISH, "%.2f", accuracyOverall))
            gameResult.uiUnits.add("%")
        }
    }
}

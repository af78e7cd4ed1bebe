/*
 * Runs a near–far shift vision game, alternating each attempt between symbols drawn on screen
 * ("far") and symbols sent as a byte packet through RemoteControlProxy ("near"). updateFromSetting
 * must run first: it copies the settings, resets every counter and sends the game-start command.
 * startGame then starts a one-second countdown and the first attempt. Each swipe goes through
 * handleSwipe to finishAttempt, which scores it, flips the phase and calls startAttempt for the
 * next round. When the countdown runs out, finishGame stops the timer, and generateGameResults
 * turns the counters into result values and display strings.
 */
package com.dalvirel.activityframework.tool.tools.nfs

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsNearFarShift
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt

class SENNFSToolChildView(
    context: Context,
    attrs: AttributeSet?,
    uiUpdateProtocol: SENToolUIUpdateProtocol
) : SENToolBaseChildView(context, attrs, uiUpdateProtocol) {

    // Game settings
    var gameTime: Int = 0
    var settingGameMode = 0
    var settingSizeNearMax = 0
    var settingSizeFarMax = 0
    var settingContrast = 0
    var numberOfCorrectResponsesTotal = 0
    var numberOfIncorrectResponsesTotal = 0
    var numberOfCorrectResponsesNear = 0
    var numberOfIncorrectResponsesNear = 0
    var numberOfCorrectResponsesFar = 0
    var numberOfIncorrectResponsesFar = 0

    /**
     * Despite their names, these three fields hold running sums in milliseconds of the response
     * times of successful attempts only; generateGameResults divides them by the matching correct
     * count.
     */
    var averageTotalResponseTime: Long = 0
    var averageNearResponseTime: Long = 0
    var averageFarResponseTime: Long = 0

    var totalAttempts = 0
    var finalScore = 0

    var startAttemptInterval: Long = 0

    /**
     * Phase of the current attempt: true means symbols are drawn on this view, false means they go
     * to the remote device; finishAttempt flips it after every attempt.
     */
    var showingFar : Boolean = true

    var handlerGameTime: Handler? = null
    var runnableGameTime: Runnable? = null

    /**
     * The value 4 lies outside the 0..3 range that startAttempt draws from.
     */
    var targetDirection = 4

    var symbolsView: NearFarShiftSymbolsView? = null

    /**
     * Lets complete() finish the game once; startAttempt sets it again for each attempt.
     */
    var canHandleComplete :Boolean = false

    /**
     * A copy of the last near-phase packet, kept so resumeGame can send it again after a pause.
     */
    var lastBTParams: ByteArray? = null
    var shouldResendLastCommand: Boolean = false

    override fun initSubviews() {
        symbolsView = NearFarShiftSymbolsView(context, null)
        addView(symbolsView)
        symbolsView!!.initSubviews()
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        val parentWidth = this.width
        val parentHeight = this.height
        if (parentWidth == 0 || parentHeight == 0) return

        val parentCenter = Point(parentWidth / 2, parentHeight / 2)
        // The symbols view has a base size of 698 by 230 scaled by defaultScale and is centred;
        // for example a scale of 1.5 gives 1047 by 345, placed half that size either side of the
        // centre.
        val backgroundWidth = (698 * defaultScale).toInt()
        val backgroundHeight = (230 * defaultScale).toInt()

        symbolsView!!.layout(
            parentCenter.x - backgroundWidth / 2,
            parentCenter.y - backgroundHeight / 2,
            parentCenter.x + backgroundWidth / 2,
            parentCenter.y + backgroundHeight / 2
        )
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)
        if (activitySettings is ActivitySettingsNearFarShift) {
            settingGameMode = activitySettings.gameMode
            gameTime = activitySettings.sessionDuration
            // Duration arrives in milliseconds and is kept in seconds, so 60000 becomes 60; zero
            // or negative values are left unchanged.
            if (gameTime > 0) gameTime /= 1000
            settingContrast = activitySettings.contrast
            settingSizeNearMax = activitySettings.sizeNearMax

            symbolsView!!.clear()
            symbolsView!!.setColorForContrast(settingContrast)

            settingSizeFarMax = activitySettings.sizeFarMax

            // Far size setting to symbol unit size
            symbolsView!!.setUnitSize(when (settingSizeFarMax) {
                7 -> 2
                10 -> 3
                14 -> 4
                17 -> 5
                20 -> 6
                24 -> 7
                50 -> 14
                80 -> 23
                100 -> 29
                160 -> 46
                else -> 0
            })

            // Every session starts in the far phase with touch disabled; touch is only enabled by
            // startGame.
            showingFar = true
            canHandleTouch = false

            // reset
            startAttemptInterval = 0
            totalAttempts = 0
            finalScore = 0
            targetDirection = 4
            numberOfCorrectResponsesTotal = 0
            numberOfIncorrectResponsesTotal = 0
            numberOfCorrectResponsesNear = 0
            numberOfIncorrectResponsesNear = 0
            numberOfCorrectResponsesFar = 0
            numberOfIncorrectResponsesFar = 0
            averageNearResponseTime = 0
            averageFarResponseTime = 0
            averageTotalResponseTime = 0

            uiUpdater!!.updateScore(finalScore, SENUIControlType.CENTER_1)
            updateGameTime()
            RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameStart, CommandConstant.Action.Zero, null)
        }
    }

    fun finishAttempt(isSuccessful: Boolean) {

        // Sound feedback plays only for far attempts.
        if (showingFar) SoundsManager.playSound(context, if (isSuccessful) R.raw.positive_game_hit_1 else R.raw.game_negative_sound)

        // Score moves by one each way, so it can go below zero.
        finalScore += if (isSuccessful) 1 else -1
        totalAttempts++

        numberOfCorrectResponsesTotal += if (isSuccessful) 1 else 0
        numberOfIncorrectResponsesTotal += if (!isSuccessful) 1 else 0
        numberOfCorrectResponsesFar += if (showingFar && isSuccessful) 1 else 0
        numberOfIncorrectResponsesFar += if (showingFar && !isSuccessful) 1 else 0
        numberOfCorrectResponsesNear += if (!showingFar && isSuccessful) 1 else 0
        numberOfIncorrectResponsesNear += if (!showingFar && !isSuccessful) 1 else 0

        if(isSuccessful) {
            // Time is measured from startAttemptInterval, which startAttempt sets and resumeGame
            // resets, so time spent paused before a resume is not counted.
            val responseTime = System.currentTimeMillis() - startAttemptInterval
            averageTotalResponseTime += responseTime
            if (showingFar) {
                averageFarResponseTime += responseTime
            } else {
                averageNearResponseTime += responseTime
            }
        }

        // The phase must flip before startAttempt, since that method reads showingFar to choose
        // between drawing and sending.
        showingFar = !showingFar

        uiUpdater!!.updateScore(finalScore, SENUIControlType.CENTER_1)
        startAttempt()
    }

    // Game stuff
    fun startGameCountdownTimer() {
        // Removes any pending tick first, so a restart does not leave two countdown chains
        // running.
        stopGameCountdownTimer()
        gameCountdown()
    }

    fun stopGameCountdownTimer() {
        if(handlerGameTime != null && runnableGameTime != null) {
            handlerGameTime!!.removeCallbacks(runnableGameTime!!)
        }
    }

    fun gameCountdown() {
        // The same Runnable is reused so stopGameCountdownTimer can remove it by reference.
        if (runnableGameTime == null) {
            runnableGameTime = Runnable { gameCountdown() }
        }
        handlerGameTime = Handler()
        // The next tick is posted before the pause check, so ticks keep coming while paused but
        // gameTime does not change.
        handlerGameTime!!.postDelayed(runnableGameTime!!,1000)

        if (isGamePaused) return

        // Beeps on each of the last five seconds.
        if (gameTime in 1..5) {
            SoundsManager.playSound(context, R.raw.beep_reverb)
        }
        // At zero touch is turned off and the display still shows 0; one tick later gameTime is -1
        // and finishGame runs, which removes the tick just posted. For example 2 counts down 2, 1,
        // 0, then finishes.
        if (gameTime == 0) {
            canHandleTouch = false
            
            SoundsManager.playSound(context, R.raw.whistle_long)
        }
        if (gameTime > -1) {
            updateGameTime()
        }
        if (gameTime == -1) {
            finishGame()
        }
        gameTime--
    }

    fun updateGameTime() {
        uiUpdater!!.updateTime(gameTime, SENUIControlType.CENTER_2)
    }

    override fun startGame() {
        super.startGame()
        if (isGamePaused) resumeGame()
        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero, null)
        // killGame sets gameTime to -1, so a killed session does not restart its countdown here.
        if (gameTime != -1) {
            startGameCountdownTimer()
        }
        canHandleTouch = true
        startAttempt()
    }

    override fun startAttempt() {
        super.startAttempt()

        canHandleComplete = true
        uiUpdater!!.releaseCompleting()

        // Picks the target direction from 0..3, then a different direction from the three left
        // over.
        val directions: MutableList<Int> = ArrayList()
        directions.add(0)
        directions.add(1)
        directions.add(2)
        directions.add(3)

        val targetIndex = ThreadLocalRandom.current().nextInt(0, directions.size)
        targetDirection = directions[targetIndex]
        directions.removeAt(targetIndex)
        val otherIndex = ThreadLocalRandom.current().nextInt(0, directions.size)
        val otherDirectionGoingNear = directions[otherIndex]
        directions.removeAt(otherIndex)

        val optotypes: MutableList<Int> = ArrayList()
        when(settingGameMode) {
            0 -> {  // All optotype 1
                optotypes.add(1)
                optotypes.add(1)
                optotypes.add(1)
            }
            1 -> {  // All optotype 2
                optotypes.add(2)
                optotypes.add(2)
                optotypes.add(2)
            }
            2 -> {  // All optotype 1 or all optotype 2, picked at random
                if (ThreadLocalRandom.current().nextInt(0, 2) == 0) {
                    optotypes.add(1)
                    optotypes.add(1)
                    optotypes.add(1)
                } else {
                    optotypes.add(2)
                    optotypes.add(2)
                    optotypes.add(2)
                }
            }
            // Each of the 50 even and 50 odd values in 0..99 is equally likely, so each symbol has
            // an even chance of optotype 1 or 2.
            3 -> {  // Each optotype picked at random
                optotypes.add(if (ThreadLocalRandom.current().nextInt(0,100) % 2 == 0) 1 else 2)
                optotypes.add(if (ThreadLocalRandom.current().nextInt(0,100) % 2 == 0) 1 else 2)
                optotypes.add(if (ThreadLocalRandom.current().nextInt(0,100) % 2 == 0) 1 else 2)
            }
            else -> {  // All optotype 0
                optotypes.add(0)
                optotypes.add(0)
                optotypes.add(0)
            }
        }

        // One random position gets the other direction,
        // the remaining two get the target direction

        // Slots for the three symbols
        val positions: MutableList<Int> = ArrayList()
        positions.add(0)
        positions.add(1)
        positions.add(2)

        val shiftParams: MutableList<NearFarShiftAttemptParams> = ArrayList()
        for (x in 0..2) {
            shiftParams.add(NearFarShiftAttemptParams())
        }

        // Fills the three slots in random order: one slot gets the target direction, the next gets
        // the other direction, and the last remaining slot gets the target again, so the target
        // always appears twice.
        var pick = ThreadLocalRandom.current().nextInt(0, positions.size)
        var index = positions[pick]
        positions.removeAt(pick)
        shiftParams[index].direction = targetDirection
        shiftParams[index].optotype = optotypes[0]

        pick = ThreadLocalRandom.current().nextInt(0, positions.size)
        index = positions[pick]
        positions.removeAt(pick)
        shiftParams[index].direction = otherDirectionGoingNear
        shiftParams[index].optotype = optotypes[1]

        index = positions[0]
        shiftParams[index].direction = targetDirection
        shiftParams[index].optotype = optotypes[2]

        // Far phase: symbols are drawn on this view and the remote device is told to clear its
        // display. Timing starts after the symbols are updated.
        if (showingFar) {
            SoundsManager.playSound(context, R.raw.bubble_pop)
            symbolsView!!.updateFrom(shiftParams)
            startAttemptInterval = System.currentTimeMillis()
            val indicationData = byteArrayOf(CommandConstant.Action.GameNFSClear)
            RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameParam, CommandConstant.Action.GameIndexNFS, indicationData)

        } else {
            symbolsView!!.clear()

            // The packet has 3 × 2 + 5 = 11 bytes: byte 0 is the action, byte 1 the target
            // direction, bytes 2 to 7 the optotype and direction pair for each slot, byte 8 the
            // near size, byte 9 the contrast and byte 10 the value 0xff.
            val indicationData = ByteArray(shiftParams.size * 2 + 5)
            indicationData[0] = CommandConstant.Action.GameNFSSymbols
            indicationData[1] = targetDirection.toByte()  // Target Direction
            var i = 2
            for (params in shiftParams) {
                indicationData[i++] = params.optotype.toByte()
                indicationData[i++] = params.direction.toByte()
            }

            var sizeNearMax = 1
            // Maps the near size setting to a byte, e.g. 60 gives 4; values not listed keep the
            // default of 1.
            when(settingSizeNearMax) {
                15 -> sizeNearMax = 1
                30 -> sizeNearMax = 2
                60 -> sizeNearMax = 4
                75 -> sizeNearMax = 5
                90 -> sizeNearMax = 6
                100 -> sizeNearMax = 7
            }
            indicationData[8] = sizeNearMax.toByte() // size near max
            indicationData[9] = settingContrast.toByte() // contrast
            indicationData[10] = 0xff.toByte()

            // Copied before sending, so later changes to indicationData do not alter what
            // resumeGame sends again.
            lastBTParams = indicationData.copyOf()

            RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameParam, CommandConstant.Action.GameIndexNFS, indicationData)
            startAttemptInterval = System.currentTimeMillis()
        }
    }

    override fun complete() {
        // Guarded so repeated complete() calls within one attempt finish the game only once.
        if(canHandleComplete) {
            canHandleComplete = false
            finishGame()
        }
    }

    override fun handleSwipe(direction: Int) {
        if (!canHandleTouch) return
        // A swipe counts as correct only when it matches the direction shown in two of the three
        // slots.
        finishAttempt(direction == targetDirection)
    }

    override fun pauseGame() {
        super.pauseGame()
        // Marks that the remote device may need the near packet sent again when the game resumes.
        shouldResendLastCommand = true
    }

    override fun resumeGame() {
        super.resumeGame()
        startAttemptInterval = System.currentTimeMillis()

        // In the near phase the saved packet is sent again and the flag is cleared. Otherwise the
        // touch-input command is sent and the flag stays set.
        if (!showingFar && shouldResendLastCommand) {
            shouldResendLastCommand = false
            RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameParam, CommandConstant.Action.GameIndexNFS, lastBTParams)
        } else {
            RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero, null)
        }
    }

    override fun finishGame() {
        // The timer is stopped before the base class finishes, so no further tick calls finishGame
        // again.
        stopGameCountdownTimer()
        super.finishGame()
    }

    override fun killGame() {
        super.killGame()
        canHandleTouch = false
        // gameTime -1 stops startGame from restarting the countdown after a kill.
        gameTime = -1
        stopGameCountdownTimer()
    }

    override fun generateGameResults() {
        // Only near–far shift settings produce results here; other settings leave gameResult
        // untouched.
        if (this.gameSetting !is ActivitySettingsNearFarShift) return
        val activitySettings: ActivitySettingsNearFarShift = this.gameSetting as ActivitySettingsNearFarShift
        val gameResults : SENToolResult = gameResult!!

        gameResults.setValue(Keys.background, activitySettings.backgroundAssetOrDefault.identifier)
        gameResults.setValue(Keys.backgroundOpacity, activitySettings.backgroundAssetOrDefault.opacity)
        gameResults.setValue(Keys.outputMode, 0)
        gameResults.setValue(Keys.title, activitySettings.name)
        gameResults.setValue(Keys.sessionDuration, activitySettings.sessionDuration)
        gameResults.setValue(Keys.value1, activitySettings.contrast.toDouble())
        gameResults.setValue(Keys.score, finalScore)
        gameResults.setValue(Keys.hits, numberOfCorrectResponsesTotal)
        gameResults.setValue(Keys.misses, numberOfIncorrectResponsesTotal)
        // Share of correct answers among all answers, e.g. 8 correct and 2 incorrect give 0.8;
        // zero answers give 0.0 rather than dividing by zero.
        val overallAccuracy = if ((numberOfCorrectResponsesTotal + numberOfIncorrectResponsesTotal) == 0) 0.0 else numberOfCorrectResponsesTotal / (numberOfCorrectResponsesTotal + numberOfIncorrectResponsesTotal).toDouble()
        gameResults.setValue(Keys.accuracyOverall, overallAccuracy)
        // These two values are the total far and near response times in seconds, not averages.
        gameResults.setValue(Keys.value2, averageFarResponseTime / 1000.0)
        gameResults.setValue(Keys.value3, averageNearResponseTime / 1000.0)


        gameResults.setToolResultValue(Keys.sizeFarMax, activitySettings.sizeFarMax)
        gameResults.setToolResultValue(Keys.sizeFarMin, activitySettings.sizeFarMin)
        gameResults.setToolResultValue(Keys.sizeNearMax, activitySettings.sizeNearMax)
        gameResults.setToolResultValue(Keys.sizeNearMin, activitySettings.sizeNearMin)
        // Average response time in whole milliseconds per correct answer, e.g. a sum of 4500 over
        // 3 correct near answers gives 1500; zero correct answers give 0.
        gameResults.setToolResultValue(Keys.averageNearResponseTime, if (numberOfCorrectResponsesNear == 0) 0 else ((averageNearResponseTime) / numberOfCorrectResponsesNear.toDouble()).roundToInt())
        gameResults.setToolResultValue(Keys.averageFarResponseTime, if (numberOfCorrectResponsesFar == 0) 0 else ((averageFarResponseTime) / numberOfCorrectResponsesFar.toDouble()).roundToInt())

        gameResults.uiFinalScore = String.format(Locale.ENGLISH, "%d", finalScore)

        gameResults.uiTitles.add(context.getString(R.string.accuracy_overall))
        // Accuracy is shown as a percentage with two decimals, e.g. 0.8 becomes "80.00".
        gameResults.uiValues.add(String.format(Locale.ENGLISH, "%.2f", overallAccuracy * 100))
        gameResults.uiUnits.add("")

        gameResults.uiTitles.add(context.getString(R.string.avg_near_response_time))
        // The display average is in seconds, e.g. 4500 ms over 3 answers shows "1.50". With no
        // correct answers it shows "---" and no unit.
        gameResults.uiValues.add(
            if (numberOfCorrectResponsesNear == 0)
                "---"
            else
                String.format(Locale.ENGLISH, "%.2f", (averageNearResponseTime / 1000.0) / numberOfCorrectResponsesNear)
        )
        gameResults.uiUnits.add(if(numberOfCorrectResponsesNear == 0) "" else "s")

        gameResults.uiTitles.add(context.getString(R.string.avg_far_response_time))
        gameResults.uiValues.add(
            if (numberOfCorrectResponsesFar == 0)
                "---"
            else
                String.format(Locale.ENGLISH, "%.2f", (averageFarResponseTime / 1000.0) / numberOfCorrectResponsesFar)
        )
        gameResults.uiUnits.add(if(numberOfCorrectResponsesFar == 0) "" else "s")
    }
}

/*
 * Runs one response-inhibition match, showing one target at a time. Each target is generated after
 * a delay and shown for a fixed duration, and it is removed either by a hit or when its timer runs
 * out. Each removal decrements pendingTargetsSubject and schedules the next target while the count
 * stays above zero; when the count reaches zero the match finishes. In target mode the count
 * starts at the configured total; otherwise it starts at Int.MAX_VALUE and the match reports
 * itself as timed.
 */
package com.dalvirel.activityframework.tool.ri

import com.noheltcj.rxcommon.subjects.BehaviorSubject
import com.dalvirel.activityframework.constant.ToolMode
import com.dalvirel.activityframework.extension.observe
import com.dalvirel.activityframework.extension.ToolUtil
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.settings.SettingsResponseInhibition
import com.dalvirel.activityframework.tool.GenericMatch

import korlibs.io.async.launchImmediately
import korlibs.math.geom.Quaternion
import korlibs.time.DateTime

import kotlin.random.Random
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class Match(
    config: ToolRunConfig,
    private val coroutineScope: CoroutineScope,
    listener: MatchListener
) : GenericMatch(config, coroutineScope, listener) {

    companion object {
        /**
         * Chance, in percent, that an eligible no-go target becomes a distractor; it is compared
         * against Random.nextInt(0, 100), so 10 means the values 0 through 9.
         */
        private const val DISTRACTOR_PERCENTAGE = 10
    }

    private val settings = config.settings as SettingsResponseInhibition
    var modeTarget = settings.mode == ToolMode.ResponseInhibition.TARGETS.id
    private var target: Target? = null
    private var targetDurationMs = settings.targetDuration
    private var distractorEnabled = settings.distractor == 1
    private var timeBetweenTargetsMs = settings.delayBetweenTargets

    val targetHitInvalidSubject = BehaviorSubject(0)
    val targetHitValidSubject = BehaviorSubject(0)
    val pendingTargetsSubject = BehaviorSubject(0)
    /**
     * Keeps the finish observer from being subscribed again on every start or resume.
     */
    private var pendingTargetsObserved = false

    private fun decrementPendingTargetsCount() : Int {
        // The count never goes below zero. For example, 1 becomes 0, which lets the observer
        // finish the match, and the returned 0 stops removeTarget from scheduling another target.
        if(pendingTargetsSubject.value > 0) pendingTargetsSubject.onNext(pendingTargetsSubject.value - 1)
        return pendingTargetsSubject.value
    }

    override fun pause() {
        super.pause()
        // Clearing here does not decrement the pending count, and in target mode the count also
        // grows by one.
        if (state == State.RUNNING) {
            clearTargets()
            if(modeTarget) {
                pendingTargetsSubject.onNext(pendingTargetsSubject.value + 1)
            }
        }
    }

    override fun onStart(previousState: State) {
        super.onStart(previousState)
        // Statistics and counters are reset only on a fresh start or a restart after finishing;
        // resuming from PAUSED keeps them.
        if(previousState == State.NOT_STARTED || previousState == State.FINISHED || previousState == State.FINISHED_ABRUPT) {
            statistics = ResponseInhibitionStatistics().apply {
                matchStartTimeMs = DateTime.now().unixMillisLong
            }

            if(modeTarget) {
                pendingTargetsSubject.onNext(settings.totalTargets)
            } else {
                pendingTargetsSubject.onNext(Int.MAX_VALUE)
            }

            targetHitInvalidSubject.onNext(0)
            targetHitValidSubject.onNext(0)
        }

        clearTargets()
        generateTarget(true)
        if (!pendingTargetsObserved) {
            pendingTargetsObserved = true
            pendingTargetsSubject.observe { if(it == 0) finish() }
        }
    }

    override fun isTimedBasedMatch(): Boolean {
        return !modeTarget
    }

    override fun finish() {
        super.finish()
        println(statistics)

        if (state != State.RUNNING && state != State.PAUSED) return
        clearTargets()
    }

    private fun clearTargets() {
        target?.let { target ->
            target.stop()
            (listener as MatchListener).targetDisappear(target)
        }
        target = null
    }

    private fun generateTarget(generateImmediately : Boolean) {
        if (state == State.RUNNING) {
            if(generateImmediately) {
                // Both branches reach addTarget, which checks the state again because the match
                // may pause or finish during the delay.
                launchImmediately(coroutineScope.coroutineContext) {
                    delay(250.milliseconds)
                    generateTargetRun(this@Match)
                }
            } else {
                launchImmediately(coroutineScope.coroutineContext) {
                    delay(timeBetweenTargetsMs.milliseconds)
                    generateTargetRun(this@Match)
                }
            }
        }
    }

    fun hitTarget() {
        if (state == State.RUNNING) {
            target?.let { target ->
                target.registerHitTime()
                // Hitting a go target counts as valid and raises the score; hitting a no-go or
                // distractor target counts as invalid and lowers it.
                if (target.isGo) {
                    incrementScore()
                    (listener as MatchListener).validHit()
                } else {
                    decrementScore()
                    (listener as MatchListener).invalidHit()
                }

                (statistics as ResponseInhibitionStatistics).targetHit(target)
                // Passing false marks this removal as a hit, so no miss or rejection is recorded,
                // but the pending count still drops and the next target is scheduled.
                removeTarget(false)
            }
        }
    }

    private fun incrementScore() {
        targetHitValidSubject.onNext(targetHitValidSubject.value + 1)
        score++
    }

    private fun decrementScore() {
        targetHitInvalidSubject.onNext(targetHitInvalidSubject.value + 1)
        score--
    }

    private fun addTarget(target: Target) {
        // A target that comes due while not running, or after the count hit zero, is dropped.
        if (state == State.RUNNING && pendingTargetsSubject.value > 0) {
            this.target = target
            // If the duration elapses without a hit, the timer removes the target with
            // targetDelayElapsed set to true.
            target.startDelay(coroutineScope, targetDurationMs.toDouble()) {
                removeTarget(true)
            }
            (listener as MatchListener).targetAdded(target, statistics as ResponseInhibitionStatistics)
        }
    }

    private fun removeTarget(targetDelayElapsed: Boolean) {
        target?.let {
            // Clearing the field first means a later call, such as a timer firing after a hit,
            // finds no target and does nothing.
            target = null
            val t = it
            it.stop()
            (listener as MatchListener).targetRemoved(t)
            if (targetDelayElapsed) {
                // Timeout outcomes: a go target counts as a miss, a distractor that was held back
                // counts as a correct rejection, and a plain no-go target that was held back is
                // logged as a valid hold.
                if (it.isGo) {
                    (statistics as ResponseInhibitionStatistics).incrementMisses(it)
                } else if (it.isDistractor) {
                    (statistics as ResponseInhibitionStatistics).incrementCorrectRejections()
                } else {
                    (statistics as ResponseInhibitionStatistics).incrementValidNoGoHold(it)
                }
            }

            if(decrementPendingTargetsCount() > 0) {
                generateTarget(false)
            }
        }
    }

    private fun generateTargetRun(match: Match) {
        var t = ToolUtil().getRandomTargetCopy(match.settings)
        t.let {
            // Every target gets the same fixed position, with the asset size as the fourth
            // component.
            it.position = Quaternion(960.0, 540.0, 0.0, it.asset.size)
            val isDistractor = (
                    match.distractorEnabled &&
                            !it.isGo &&
                            Random.nextInt(0, 100) < DISTRACTOR_PERCENTAGE
                    )
            if (isDistractor) {
                // A no-go target shown as a distractor borrows the image of a random go target
                val distractor = match.settings.targets.shuffled().firstOrNull { it.isGo }
                // If the settings contain no go target, the target stays a plain no-go target.
                distractor?.let { goTarget ->
                    t.isDistractor = isDistractor
                    t.distractorImage = goTarget.image
                }
            }

            match.addTarget(it)
        }
    }
}

/*
 * Runs a choice reaction session whose live targets sit in the shared `_uiState` flow and are
 * changed only through `processTarget`. `startActivity` must run first: it builds the target
 * types, resets the state to the full target budget and spawns `concurrent` targets. Each target
 * starts coroutine timers that first check `stillAlive`, so timers for a target that is already
 * gone do nothing. A hit or an expiry replaces the target until `pendingTargets` reaches zero.
 * Once that budget is spent and the list is empty, the session is marked finished.
 */
package com.dalvirel.activityframework.tool.cr

import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.tool.compose.ActivityUiState
import com.dalvirel.activityframework.tool.compose.BaseActivityViewModel
import com.dalvirel.activityframework.tool.compose.ToolServices
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel for the Choice Reaction activity. Manages targets (GO/NoGo),
 * sound feedback, and completion state.
 *
 * Target generation is delegated to [CRTargetGenerator].
 */
class ChoiceReactionViewModel(
    activitySettings: ActivitySettings,
    override val dimensions: VirtualScreenConfig = VirtualScreenConfig(),
    override val toolServices: ToolServices
) : BaseActivityViewModel() {

    override val statistics = ChoiceReactionStatistics()
    /**
     * The unchecked cast throws `ClassCastException` if any other settings subtype is passed in.
     */
    override val settings = activitySettings as ActivitySettingsChoiceReaction

    private val targetGenerator = CRTargetGenerator(settings, dimensions)

    private val _uiState = MutableStateFlow(ChoiceReactionUiState())
    val uiState: StateFlow<ChoiceReactionUiState> = _uiState
    /**
     * The same flow is exposed under the base type so the base view model reads the one shared
     * state.
     */
    override val baseUiState: StateFlow<ActivityUiState> = _uiState

    init {
        // Registering both sounds at construction lets `onHitTarget` play them later.
        toolServices.soundUtil.addSounds(listOf(SOUND_GO_HIT, SOUND_NOGO_HIT))
    }

    override fun startActivity() {
        targetGenerator.generateTargetTypes()

        _uiState.value = ChoiceReactionUiState(
            totalTargets = settings.totalTargets,
            pendingTargets = settings.totalTargets
        )

        scope.launch {
            repeat(settings.concurrent) {
                // Passing null adds no extra target to the exclusion list.
                addTarget(null)
            }
        }
    }

    fun onHitTarget(targetId: Long, distanceSquared: Float) {
        val currentState = _uiState.value
        // A tap on an id that is no longer listed, such as one already removed after expiring, is
        // ignored.
        val target = currentState.targets.firstOrNull { it.id == targetId } ?: return

        target.registerHitTime()
        statistics.targetHit(target, distanceSquared)
        removeTarget(target.id)

        // An expired target already got its replacement from `hideTarget`, so returning here
        // avoids spawning a second one and leaves the score unchanged.
        if (target.isExpired) return

        // Score logic: GO hit = +1, any other hit = -1; distractors play no sound
        if (!target.isDistractor) {
            toolServices.soundUtil.playSound(
                if (target.isGo) SOUND_GO_HIT else SOUND_NOGO_HIT
            )
        }
        _uiState.update {
            // A GO target that is still flagged as a distractor scores -1, just like a NoGo hit.
            it.copy(score = it.score + if (!target.isDistractor && target.isGo) 1 else -1)
        }

        scope.launch {
            pauseAwareDelay(50L)
            // The hit target, now removed, is passed in so it still counts among the other targets
            // given to the generator.
            addTarget(target)
        }
    }

    fun onBackgroundTap(tapPosition: Offset) {
        statistics.recordBackgroundTap(
            quadrant = dimensions.point2Quadrant(tapPosition),
            circle = dimensions.point2Circle(tapPosition, true)
        )
    }

    // --- Private target management ---

    private suspend fun addTarget(excludeSelf: ChoiceReactionTarget?) {
        // Once the budget is spent, no further targets are spawned.
        if (_uiState.value.pendingTargets <= 0) return

        val otherTargets = _uiState.value.targets + listOfNotNull(excludeSelf)
        val excludedAreas = excludedAreas()

        // If no target comes back, nothing is added and `pendingTargets` stays unchanged.
        val target = targetGenerator.nextTarget(otherTargets, excludedAreas).targetOrError()
            ?: return

        _uiState.update { it.copy(targets = it.targets + target, pendingTargets = it.pendingTargets - 1) }

        if (target.isDistractor) {
            scope.launch {
                pauseAwareDelay(200L)
                // After 200 ms, a target that is still present loses its distractor flag.
                if (stillAlive(target.id)) processTarget(target.id) {
                    it.copy(isDistractor = false)
                }
            }
        }
        scope.launch {
            pauseAwareDelay(settings.targetDuration.toLong())
            if (stillAlive(target.id)) hideTarget(target)
        }
    }

    /**
     * A timed-out target is hidden first and marked expired 40 ms later, which spawns its
     * replacement. `setTargetExpired` then removes it after another 500 ms.
     */
    private suspend fun hideTarget(target: ChoiceReactionTarget) {
        processTarget(target.id) { it.copy(isVisible = false) }
        pauseAwareDelay(40L)
        if (stillAlive(target.id)) {
            statistics.targetExpired(target)
            setTargetExpired(target.id)
            addTarget(target)
        }
    }

    private fun setTargetExpired(targetId: Long) {
        processTarget(targetId) { it.copy(isExpired = true) }
        scope.launch {
            pauseAwareDelay(500L)
            if (stillAlive(targetId)) removeTarget(targetId)
        }
    }

    private fun removeTarget(targetId: Long) {
        processTarget(targetId) { null }  // Remove from targets list
        val state = _uiState.value
        // Example: with 3 total and 2 concurrent targets, the session finishes only when the third
        // target is removed and both pending and listed counts are zero.
        if (state.pendingTargets <= 0 && state.targets.isEmpty()) {
            _uiState.update { it.copy(isFinished = true) }
            finished()
        }
    }

    private fun processTarget(
        targetId: Long,
        process: (ChoiceReactionTarget) -> ChoiceReactionTarget?
    ) {
        // Inside the atomic update, a null returned by `process` drops the target from the list.
        _uiState.update { state ->
            state.copy(
                targets = state.targets.mapNotNull { t ->
                    if (t.id == targetId) process(t) else t
                }
            )
        }
    }

    private fun stillAlive(targetId: Long): Boolean {
        return _uiState.value.targets.any { it.id == targetId }
    }

    companion object {
        const val SOUND_GO_HIT = "sheen"
        const val SOUND_NOGO_HIT = "game_negative_sound"
        const val LATENCY_COMPENSATION_MS = 40L
    }
}

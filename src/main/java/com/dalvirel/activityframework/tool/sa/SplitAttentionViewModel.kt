package com.dalvirel.activityframework.tool.sa

import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.tool.compose.ActivityUiState
import com.dalvirel.activityframework.tool.compose.BaseActivityViewModel
import com.dalvirel.activityframework.tool.compose.ToolServices
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model responsible for handling logic of selecting targets and checking appropriate answers.
 *
 * @property activitySettings Settings describing execution of the activity.
 * @property dimensions Dimensions of the virtual screen.
 * @property toolServices Set of tool-specific services.
 */
class SplitAttentionViewModel(
    activitySettings: ActivitySettings,
    override val dimensions: VirtualScreenConfig = VirtualScreenConfig(),
    override val toolServices: ToolServices
) : BaseActivityViewModel() {
    override val statistics: SplitAttentionStatistics = SplitAttentionStatistics()
    /**
     * Throws ClassCastException if settings of another activity type are passed.
     */
    override val settings: ActivitySettingsSplitAttention =
        activitySettings as ActivitySettingsSplitAttention

    private val _uiState = MutableStateFlow(SplitAttentionUiState())
    override val baseUiState: StateFlow<ActivityUiState> = _uiState
    val uiState: StateFlow<SplitAttentionUiState> = _uiState
    private val _centralTaskProgress = MutableStateFlow(1f)
    val centralTaskProgress: StateFlow<Float> = _centralTaskProgress

    companion object {
        const val SOUND_NOGO_HIT = "game_negative_sound"
        const val SOUND_GO_HIT = "sheen"
        const val LATENCY_COMPENSATION_MS = 40L
        const val DELAY_AFTER_HIT_MS = 150L
    }

    private val targetGenerator = SATargetGenerator(settings, dimensions)

    init {
        // Sounds are registered up front so later playSound calls can use them.
        toolServices.soundUtil.addSounds(listOf(SOUND_GO_HIT, SOUND_NOGO_HIT))
    }

    private val centralTaskClicked = MutableStateFlow(false)

    /**
     * Ids of peripheral targets hit after they expired but before they were removed.
     */
    private val targetsHitWhileHiding = mutableSetOf<Long>()

    /**
     * New target will disappear when this time elapses.
     */
    private val targetDurationMs = settings.targetDuration

    private val taskDurationMs = settings.taskDuration

    /**
     * Time that elapses between end of life of one target and the creation of the new one in the
     * same area.
     */
    private val timeBetweenTasksMs = settings.delayBetweenTasks

    /**
     * Time that elapses between expiry of a peripheral target and creation of the next one.
     */
    private val timeBetweenTargetsMs = settings.delayBetweenTasks

    override fun startActivity() {
        // totalTargets counts central tasks as well as peripheral targets.
        _uiState.value = SplitAttentionUiState(
            totalTargets = settings.totalTargets,
            pendingTargets = settings.totalTargets,
            score = 0,
        )
        addCentralTask()
        scope.launch {
            // Starts the configured number of parallel peripheral slots; each one respawns itself
            // until the budget is spent.
            repeat(settings.concurrent) {
                addPeripheralTarget()
            }
        }
    }

    /**
     * Triggered when user clicks on a target.
     * @param targetId [SplitAttentionTarget.id] of the target that user has hit.
     * @param distanceSquared Squared distance of the hit point from the centre of the target in
     * virtual screen offsets.
     */
    fun onHitTarget(targetId: Long, distanceSquared: Float) {
        // Unknown ids, such as a second tap on a target already removed, are ignored.
        val target =
            _uiState.value.run {
                if (centralTask?.id == targetId) {
                    centralTask
                } else {
                    peripheralTargets.find { it.id == targetId }
                }
            } ?: return

        target.registerHitTime()
        if (!target.isTask && !target.isVisible) {
            targetsHitWhileHiding.add(target.id)
        }

        statistics.targetHit(target, distanceSquared)

        // Removed before the replacement is scheduled; this removal may finish the activity.
        removeTarget(target.id)

        val soundHit = if (target.isGo) SOUND_GO_HIT else SOUND_NOGO_HIT
        toolServices.soundUtil.playSound(soundHit)

        _uiState.update {
            it.copy(
                score = it.score + if (target.isGo) 1 else -1
            )
        }

        if (target.isTask) {
            // Stops the countdown loop started in addCentralTask.
            centralTaskClicked.value = true
        }

        // Wait for some time before generating new target
        scope.launch {
            pauseAwareDelay(DELAY_AFTER_HIT_MS)
            if (target.isTask) {
                addCentralTask()
            } else {
                // The hit target is passed on so the generator considers it alongside the targets
                // still shown.
                addPeripheralTarget(target)
            }
        }
    }

    private suspend fun addPeripheralTarget(excludeSelf: SplitAttentionTarget? = null) {
        // pendingTargets is one budget shared by central tasks and peripheral targets; once it
        // reaches zero, freed slots are not refilled.
        if (_uiState.value.pendingTargets <= 0) {
            return
        }
        val newUiTarget: SplitAttentionTarget =
            targetGenerator.generatePeripheralUiTarget(
                _uiState.value.peripheralTargets + listOfNotNull(excludeSelf),
                excludedAreas(),
            ).targetOrError() ?: return

        _uiState.update { oldGameState ->
            oldGameState.copy(
                peripheralTargets = oldGameState.peripheralTargets + newUiTarget,
                pendingTargets = oldGameState.pendingTargets - 1,
            )
        }

        scope.launch {
            pauseAwareDelay(targetDurationMs.toLong())
            // A hit removes the target and schedules its own replacement, so expiry and respawn
            // run only for targets still on screen; otherwise a slot would be refilled twice.
            if (!_uiState.value.peripheralTargets.any { it.id == newUiTarget.id }) {
                // Target was already removed.
                return@launch
            }
            hideTarget(newUiTarget.id)
            if (targetsHitWhileHiding.remove(newUiTarget.id)) {
                // Hit during the latency window; the hit counted it and schedules the replacement.
                return@launch
            }
            statistics.targetExpired(newUiTarget)

            // Wait some time before generating a new target
            pauseAwareDelay(timeBetweenTargetsMs.toLong())

            addPeripheralTarget(newUiTarget)
        }
    }

    private fun addCentralTask() {
        if (_uiState.value.pendingTargets > 0) {
            val uiTarget = targetGenerator.generateCenterFixedUiTarget().targetOrError() ?: return

            _uiState.update {
                it.copy(
                    centralTask = uiTarget,
                    pendingTargets = it.pendingTargets - 1,
                )
            }

            _centralTaskProgress.value = 1f
            // Reset before the countdown starts; a flag left true by the previous click would end
            // the new loop at once.
            centralTaskClicked.value = false

            scope.launch {
                var currentTime = 0L
                // pauseAwareDelay's result is added as elapsed time, and progress falls linearly
                // from 1 to 0; e.g. with taskDuration 3000, progress is 0.5 after 1500 ms.
                while (currentTime < taskDurationMs && !centralTaskClicked.value) {
                    _centralTaskProgress.value = (1f - (currentTime.toFloat() / taskDurationMs)).coerceAtLeast(0f)
                    currentTime += pauseAwareDelay(15L)
                }

                // Wait one more tick before hiding the task.
                pauseAwareDelay(15L)

                // Don't let task get to the expired state if it was clicked.
                if (centralTaskClicked.value) {
                    return@launch
                }

                _uiState.value.centralTask?.let {
                    hideTarget(it.id)
                    // Hit during the latency window; the hit counted it and schedules the replacement.
                    if (centralTaskClicked.value) return@launch
                    statistics.targetExpired(it)
                    // An expired go task costs a point; peripheral expiry leaves the score
                    // unchanged.
                    if (it.isGo) {
                        _uiState.update { anyState ->
                            anyState.copy(score = anyState.score - 1)
                        }
                    }
                }

                pauseAwareDelay(timeBetweenTasksMs.toLong())

                addCentralTask()
            }
        }
    }

    /**
     * Handles the removal of a selected item from the screen.
     *
     * If all questions are answered, the participant completes the activity and we trigger the finish event.
     *
     * @param itemId [SplitAttentionTarget.id] of the item to remove.
     */
    private fun removeTarget(itemId: Long) {
        _uiState.update { oldGameState ->
            if (oldGameState.centralTask?.id == itemId) {
                oldGameState.copy(
                    centralTask = null,
                )
            } else {
                val survivingTargets =
                    oldGameState.peripheralTargets.filter { it.id != itemId }

                oldGameState.copy(
                    peripheralTargets = survivingTargets,
                )
            }
        }
        val uiState = _uiState.value
        // The activity finishes only after the last pending target was created and every shown
        // target is gone, so it is checked after each removal.
        if (uiState.pendingTargets <= 0 && uiState.peripheralTargets.isEmpty() && uiState.centralTask == null) {
            _uiState.update { currUiState ->
                currUiState.copy(isFinished = true)
            }
            finished()
        }
    }

    /**
     * Hide item from the screen.
     *
     * @param itemId [SplitAttentionTarget.id] of the item to hide.
     */
    private suspend fun hideTarget(itemId: Long) {
        _uiState.update { oldGameState ->
            if (oldGameState.centralTask?.id == itemId) {
                oldGameState.copy(
                    centralTask = oldGameState.centralTask.copy(
                        isVisible = false,
                    ),
                )
            } else {
                val targets = oldGameState.peripheralTargets.map {
                    if (it.id == itemId) {
                        it.copy(
                            isVisible = false,
                        )
                    } else {
                        it
                    }
                }

                oldGameState.copy(
                    peripheralTargets = targets,
                )
            }
        }
        // The target stays in the state for this short window before removal, so a tap that lands
        // just as it expires can still find it in onHitTarget and count as a hit.
        pauseAwareDelay(LATENCY_COMPENSATION_MS)
        removeTarget(itemId)
    }
}

/*
 * Links a request to run an activity with its results. runActivity sends the settings as a one-off
 * event and replaces the current plan sequence. Results are kept as latest values that later
 * collectors still see. clearRunTool sends a null settings event, and resetLastActivityPlanResult
 * clears the stored plan result.
 */
package com.dalvirel.activityframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.dalvirel.activityframework.model.ActivityPlanResult
import com.dalvirel.baseframework.model.ActivityPlanSequence
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.smartsync.core.CacheItem

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ActivitySettingsExecutorViewModel: KMMViewModel() {
    private val _activityPlanResultStateFlow= MutableStateFlow<ActivityPlanResult?>(null)
    val activityPlanResultFlow: StateFlow<ActivityPlanResult?> = _activityPlanResultStateFlow.asStateFlow()

    private val _activityResultStateFlow= MutableStateFlow<ActivityResult?>(null)
    val activityResultStateFlow: StateFlow<ActivityResult?> = _activityResultStateFlow.asStateFlow()

    /**
     * With no replay, a collector that subscribes after an emission never receives it, and an
     * emission made while nobody collects is dropped. The one-slot buffer lets tryEmit succeed
     * without suspending while a collector is busy.
     */
    private val _activitySettingsFlow = MutableSharedFlow<CacheItem<ActivitySettings>?>(extraBufferCapacity = 1)
    val activitySettingsFlow: SharedFlow<CacheItem<ActivitySettings>?> = _activitySettingsFlow.asSharedFlow()

    private val _activityPlanSequenceFlow = MutableStateFlow<ActivityPlanSequence?>(null)
    val activityPlanSequenceFlow: StateFlow<ActivityPlanSequence?> = _activityPlanSequenceFlow.asStateFlow()

    fun runActivity(activitySettings: CacheItem<ActivitySettings>, activityPlanSequence: ActivityPlanSequence? = null) {
        _activitySettingsFlow.tryEmit(activitySettings)
        // A null sequence clears any sequence left from an earlier run, because the value is
        // replaced, not merged.
        _activityPlanSequenceFlow.update {
            activityPlanSequence
        }
    }

    fun runLocalActivity(activitySettings: ActivitySettings, activityPlanSequence: ActivityPlanSequence? = null) {
        runActivity( CacheItem.Local(entity = activitySettings), activityPlanSequence )
    }

    fun clearRunTool() {
        // Null goes through the same event flow, so collectors must handle a null item.
        _activitySettingsFlow.tryEmit(null)
    }

    fun setActivityPlanResult(activityPlanResult: ActivityPlanResult) {
        _activityPlanResultStateFlow.update {
            activityPlanResult
        }
    }

    fun resetLastActivityPlanResult() {
        _activityPlanResultStateFlow.update {
            null
        }
    }

    fun setActivityResult(activityResult: ActivityResult) {
        // StateFlow skips values equal to the current one, so setting an equal result again does
        // not notify collectors.
        _activityResultStateFlow.update {
            activityResult
        }
    }
}

/*
 * Exposes activity settings for one activity type as lifecycle-scoped StateFlows and starts
 * refreshes through ActivitySettingsService. The status flow merges the service's sync status with
 * its settings list to produce an ActivitySettingsListStatus. It treats an empty list differently
 * from a populated one. refresh runs on the IO dispatcher and reports an UnauthorizedException's
 * session type to the shared AuthorizationViewModel.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.ActivitySettingsService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ActivitySettingsViewModel(
    private val activitySettingsService: ActivitySettingsService,
    private val authorizationViewModel: AuthorizationViewModel
) : ViewModel() {

    fun all(
        type: ActivityType,
        orgOnly: Boolean = false
    ): StateFlow<List<CacheItem<ActivitySettings>>> {
        // With orgOnly the service is asked for PRIMARY-token settings; otherwise its default
        // all(type) overload is used.
        val source = if (orgOnly) {
            activitySettingsService.all(type, SessionTokenType.PRIMARY)
        } else {
            activitySettingsService.all(type)
        }

        // Eagerly starts collecting at once and keeps going until viewModelScope ends, so each
        // call creates a separate upstream collection that starts from an empty list.
        return source.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }

    fun status(type: ActivityType): StateFlow<ActivitySettingsListStatus> =
        combine(
            activitySettingsService.syncStatus(type),
            activitySettingsService.all(type)
        ) { syncStatus, settings ->
            if (settings.isEmpty()) {
                // With no settings yet, sync state drives the status directly: Refreshing shows as
                // Loading, and a failed refresh shows as Error.
                return@combine when(syncStatus) {
                    is SyncStatus.Refreshing -> ActivitySettingsListStatus.Loading
                    is SyncStatus.Fetching -> ActivitySettingsListStatus.DownloadingAssets(
                        syncStatus.current,
                        syncStatus.total
                    )
                    SyncStatus.RefreshError -> ActivitySettingsListStatus.Error
                    SyncStatus.RefreshSuccess -> ActivitySettingsListStatus.Success
                    SyncStatus.Offline -> ActivitySettingsListStatus.Offline
                    else -> ActivitySettingsListStatus.Idle
                }
            }

            // Once settings exist, a failed and a successful refresh both map to Idle, and
            // Refreshing stays Refreshing. Fetching(3, 10) maps to DownloadingAssets(3, 10) in
            // either branch.
            when(syncStatus) {
                is SyncStatus.Refreshing -> ActivitySettingsListStatus.Refreshing
                is SyncStatus.Fetching -> ActivitySettingsListStatus.DownloadingAssets(
                    syncStatus.current,
                    syncStatus.total
                )
                SyncStatus.RefreshError -> ActivitySettingsListStatus.Idle
                SyncStatus.RefreshSuccess -> ActivitySettingsListStatus.Idle
                SyncStatus.Offline -> ActivitySettingsListStatus.Offline
                else -> ActivitySettingsListStatus.Idle
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ActivitySettingsListStatus.Idle
        )

    /**
     * Returns the launched Job. The refresh outcome is not returned to the caller.
     */
    fun refresh(type: ActivityType) = viewModelScope.launch(Dispatchers.IO) {
        val result = activitySettingsService.refresh(type)

        // Only unauthorized failures are acted on, by passing the failing session type on. Other
        // failures and successes are dropped here.
        if (result is Outcome.Failure && result.exception is UnauthorizedException) {
            authorizationViewModel.registerUnauthorizedAccess(
                result.exception.sessionType
            )
        }
    }
}

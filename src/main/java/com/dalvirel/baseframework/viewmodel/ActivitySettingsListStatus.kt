/*
 * Lists the states of an activity settings list; only DownloadingAssets carries data, the current
 * and total counts of the assets download.
 */
package com.dalvirel.baseframework.viewmodel

sealed class ActivitySettingsListStatus {
  data class DownloadingAssets(val current: Int, val total: Int) : ActivitySettingsListStatus()
  data object Loading : ActivitySettingsListStatus()
  data object Success : ActivitySettingsListStatus()
  data object Offline : ActivitySettingsListStatus()
  data object Error : ActivitySettingsListStatus()
  data object Refreshing : ActivitySettingsListStatus()
  data object Idle : ActivitySettingsListStatus()

}

package com.dalvirel.baseframework.viewmodel

/**
 * PersonViewModel.status derives this from the sync status and whether the list is empty.
 */
enum class PersonListStatus {
    IDLE,        // Before first load
    LOADING,     // Refreshing + No Data
    REFRESHING,  // Refreshing + Existing Data
    SUCCESS,
    ERROR,
    OFFLINE
}

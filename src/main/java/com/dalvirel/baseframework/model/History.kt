/*
 * Groups history entries into session, day, week and month lists.
 */
package com.dalvirel.baseframework.model

data class History(
    val session: List<HistoryEntry>,
    val day: List<HistoryEntry>,
    val week: List<HistoryEntry>,
    val month: List<HistoryEntry>
)

/*
 * Immutable pair of a Double score and its Long window value.
 */
package com.dalvirel.baseframework.model

data class HistoryEntry(val score: Double, val windowAt: Long)

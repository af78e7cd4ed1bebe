package com.dalvirel.baseframework.constant

/**
 * The time step in which historical results are grouped.
 */
enum class HistoricalResultGranularity

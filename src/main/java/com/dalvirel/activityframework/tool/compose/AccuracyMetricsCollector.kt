/*
 * Supplies MetricsCollector with AccuracyCounters in every role. combine folds the given counters
 * into a new instance, so the inputs are left unchanged.
 */
package com.dalvirel.activityframework.tool.compose

class AccuracyMetricsCollector : MetricsCollector<EventType, AccuracyCounters, AccuracyCounters>(
    factory = { AccuracyCounters() },
    record = AccuracyCounters::record,
    result = { it },
    combine = {
        it.fold(AccuracyCounters()) { acc, counters -> acc.accumulate(counters) }
    }
)

package com.dalvirel.activityframework.tool.compose

/**
 * Aggregation folds into a new instance, so the per-run counters are not changed.
 */
class AccuracyMetricsCollector : MetricsCollector<EventType, AccuracyCounters, AccuracyCounters>(
    create = { AccuracyCounters() },
    add = AccuracyCounters::record,
    finalize = { it },
    aggregate = {
        it.fold(AccuracyCounters()) { acc, counters -> acc.accumulate(counters) }
    }
)

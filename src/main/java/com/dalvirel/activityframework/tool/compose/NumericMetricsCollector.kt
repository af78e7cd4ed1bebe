package com.dalvirel.activityframework.tool.compose

/** A [MetricsCollector] whose value is the arithmetic mean of collected numbers. */
class NumericMetricsCollector<T : Number>(toT: (Double) -> T) :
    MetricsCollector<Number, MutableList<Double>, T>(
        factory = { mutableListOf() },
        record = { acc, v -> acc.add(v.toDouble()) },
        result = { acc -> toT(if (acc.isEmpty()) 0.0 else acc.average()) },
        combine = { accs -> accs.flatten().toMutableList() },
    )

/*
 * Serializable base for result holders; subclasses may override score, which defaults to 0.
 */
package com.dalvirel.baseframework.model.statistics

import java.io.Serializable

abstract class StatsData : Serializable {
    open val score: Int = 0
}

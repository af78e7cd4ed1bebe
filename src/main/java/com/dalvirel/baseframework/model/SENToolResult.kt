/*
 * Collects the outcome of one activity run: display strings, image paths, statistics and two
 * key-value maps. Construction stores the activity type's name in values under Keys.gameType. The
 * numeric getters read values before toolResultValues, except getResultValueAsInt, which reads
 * values alone.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics
import java.io.Serializable

class SENToolResult(
    type: ActivityType
) : SENToolProperty(type), Serializable {
    var balanceBoardSession: Any? = null
    var uiFinalScore: String? = ""
    var uiTitles: ArrayList<String> = arrayListOf()
    var uiValues: ArrayList<String> = arrayListOf()
    var uiUnits: ArrayList<String> = arrayListOf()
    var screenshotPaths: ArrayList<String> = arrayListOf()
    var previewPaths: ArrayList<String> = arrayListOf()
    var statistics: List<ActivityGenericStatistics> = emptyList()

    var values: MutableMap<String, Any> = mutableMapOf()
    var toolResultValues: MutableMap<String, Any> = mutableMapOf()

    /**
     * Hands back the values map itself rather than a copy, so later setValue calls show through.
     */
    fun valuesForSync(): Map<String, Any> {
        return values
    }


    /**
     * Runs after the property initializers above, so values already exists when the type name is
     * written.
     */
    init {
        setValue(Keys.gameType, type.name)
    }

    /**
     * Returns a specific value from the `values` map.
     * @param key The key for the desired value.
     * @return The corresponding value as an Any, or null if not found.
     */
    fun getValue(key: String): Any? {
        return values[key]
    }

    fun getResultAsInt(key: String): Int {
        // A key in values hides the same key in toolResultValues. Strings keep only digits, dots
        // and minus signs before parsing, so "12.7 kg" gives 12. A string left empty, such as
        // "n/a", gives -2, while a missing key gives 0.
        return when (val value = values[key] ?: toolResultValues[key]) {
            null -> 0
            is Int -> value
            is Double -> value.toInt()
            is Long -> value.toInt()

            is String -> value.replace(Regex("[^\\d.-]"), "")
                .takeIf { it.isNotEmpty() }?.toDouble()?.toInt()
                ?: -2

            else -> 0
        }
    }

    fun getResultAsDouble(key: String): Double {
        // Same lookup order and string cleanup as getResultAsInt, but the fraction is kept: "12.7
        // kg" gives 12.7.
        return when (val value = values[key] ?: toolResultValues[key]) {
            null -> 0.0
            is Double -> value
            is Float -> value.toDouble()
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is String -> value.replace(Regex("[^\\d.-]"), "")
                .takeIf { it.isNotEmpty() }?.toDouble() ?: -2.0

            else -> 0.0
        }
    }

    fun setValue(key: String, value: Any) {
        values[key] = value
    }

    fun setToolResultValue(key: String, value: Any) {
        toolResultValues[key] = value
    }

    fun getResultValueAsInt(key: String): Int {
        // Unlike getResultAsInt, this never consults toolResultValues, so a key set only through
        // setToolResultValue yields 0.
        return when (val value = values[key]) {
            null -> 0
            is Int -> value
            is Double -> value.toInt()
            is Long -> value.toInt()

            is String -> value.replace(Regex("[^\\d.-]"), "")
                .takeIf { it.isNotEmpty() }?.toDouble()?.toInt() ?: -2


            else -> 0
        }

    }
}

/*
 * Names four serializable kinds of model data and maps each kind to a storage name, which is the
 * simple class name of the matching model type.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import kotlinx.serialization.Serializable

@Serializable
enum class BackupEntryType {
    PERSON,
    EVALUATION,
    ACTIVITY_SETTINGS,
    ACTIVITY_RESULT;

    /**
     * simpleName is nullable, so the elvis after the when falls back to "unknown"; for PERSON the
     * result is "Person".
     */
    fun getStorageName(): String = when (this) {
        PERSON -> Person::class.simpleName
        EVALUATION -> Evaluation::class.simpleName
        ACTIVITY_SETTINGS -> ActivitySettings::class.simpleName
        ACTIVITY_RESULT -> ActivityResult::class.simpleName
    } ?: "unknown"
}

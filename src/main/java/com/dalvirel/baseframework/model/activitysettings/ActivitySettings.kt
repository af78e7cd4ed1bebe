/*
 * Defines the common base for per-activity settings as a sealed class, and
 * ActivitySettingsSerializer chooses the concrete subclass from the JSON content. Sort and search
 * keys are null for all settings at this level. Each subclass supplies validate(), and two
 * protected helpers exist for that work: validateField records each failed condition in the shared
 * validationErrors list, and reportValidationErrors prints everything collected so far.
 */
package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivitySettingsScope
import com.dalvirel.baseframework.exception.InvalidActivitySettingField
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.smartsync.core.DeferredId

import kotlinx.serialization.Serializable

@Serializable(with = ActivitySettingsSerializer::class)
sealed class ActivitySettings: java.io.Serializable, Indexable {
    override val sortKey: String?
        get() = null
    override val searchKey: String?
        get() = null
    abstract override var id: Long?
    abstract val activityId: Int
    abstract val name: String?
    abstract val platform: String?
    abstract var scope: String?
    abstract val updatedAt: String?
    abstract val insertedAt: String?
    abstract val assets: List<Asset>
    abstract var user: DeferredId
    abstract var organization: Long?
    abstract val purpose: String?
    abstract var hasLeaderboard: Boolean?
    abstract var versusMode: Boolean?

    protected val validationErrors = mutableListOf<InvalidActivitySettingField>()

    fun isGlobalScope(): Boolean {
        // A null scope gives false, and only an exact match with the GLOBAL code gives true.
        return scope != null && scope == ActivitySettingsScope.GLOBAL.code
    }

    abstract fun validate(): List<InvalidActivitySettingField>

    /**
     * The error is recorded only when the condition is false, and entries keep building up in
     * validationErrors.
     */
    protected fun validateField(fieldName: String, condition: Boolean, value: Any?, errorMessage: String) {
        if (!condition) {
            validationErrors.add(InvalidActivitySettingField(fieldName, value, errorMessage) )
        }
    }

    protected fun reportValidationErrors() {
        if (validationErrors.isEmpty()) {
            return
        }
        // Two errors become "\t* 'a' msg1 :: value=x\n\t* 'b' msg2 :: value=y", with each field
        // name quoted.
        val errorMessage = validationErrors.joinToString(
            prefix = "\t* ",
            separator ="\n\t* "
        ){ "${"'" + it.field + "'"} ${it.message} :: value=" + it.value }
        println("Error creating activity setting instance ${this::class.simpleName} :: \n" + errorMessage)
    }
}

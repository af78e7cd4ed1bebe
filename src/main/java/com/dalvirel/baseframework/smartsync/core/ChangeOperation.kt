/*
 * Represents one pending change to an Identifiable entity as a create, update or delete case, each
 * serialized under its own tag. The shared accessors return the entity and id without the caller
 * matching on the case.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ChangeOperation<out T : Identifiable> {
    @Serializable
    @SerialName("CREATE")
    data class CREATE<T : Identifiable>(val opEntity: T): ChangeOperation<T>()

    @Serializable
    @SerialName("UPDATE")
    data class UPDATE<T : Identifiable>(val opEntity: T): ChangeOperation<T>()

    @Serializable
    @SerialName("DELETE")
    data class DELETE(val opId: Long?): ChangeOperation<Nothing>()

    /**
     * Simple name of the runtime case, e.g. "UPDATE".
     */
    val name: String = this::class.simpleName ?: "UNKNOWN"


    /**
     * Null for DELETE, which carries only an id.
     */
    @Suppress("UNCHECKED_CAST")
    val entity: @UnsafeVariance T?
        get() = when(this) {
            is CREATE -> opEntity
            is UPDATE -> opEntity
            is DELETE -> null
        }

    /**
     * CREATE and UPDATE take the entity's id; DELETE returns opId as given, which may be null.
     */
    val id: Long? get() = when(this) {
        is CREATE -> opEntity.id
        is UPDATE -> opEntity.id
        is DELETE -> opId
    }
}

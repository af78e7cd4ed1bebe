package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a cached data item, distinguishing between
 * locally-created-and-unsynced data and data synced from the remote source.
 *
 * ### Key Properties
 *
 * - [entity]: The domain object ([T]) held by this item.
 * - [uiId]: A stable identifier for the item, independent of list position.
 */
@Serializable
sealed interface CacheItem<T : Identifiable> : java.io.Serializable {

    /**
     * The domain object contained within this wrapper.
     */
    val entity: T

    /**
     * A stable identifier for this item.
     *
     * For [Local] items this is a random UUID; for [Synced] items it is
     * derived from the entity's id.
     */
    val uiId: String

    /**
     * Represents an item that was **successfully fetched from or confirmed synced**
     * with the remote data source.
     *
     * The [uiId] is derived from the [Identifiable.id].
     */
    @Serializable
    @SerialName("synced")
    data class Synced<T : Identifiable>(
        override val entity: T
    ) : CacheItem<T> {
        /**
         * Set once when the item is built, so it follows the entity's id at that moment; a null id
         * would give the text "null".
         */
        override val uiId: String = entity.id.toString()
    }

    /**
     * Represents an item that has **not yet been synced** to the remote data source.
     *
     * The [uiId] is the primary identifier used to track this unsynced entry locally.
     */
    @Serializable
    @SerialName("local")
    data class Local<T : Identifiable>(
        override val entity: T,
        override val uiId: String = java.util.UUID.randomUUID().toString()
    ) : CacheItem<T>

    /**
     * Indicates if the item has **never been successfully synced**:
     * a [Local] item whose entity has no id.
     */
    val isNeverSynced: Boolean
        get() = this is Local && entity.id == null

    /**
     * Returns a copy of this item of the same kind with its entity transformed by [block].
     */
    fun copy(block: (T) -> T): CacheItem<T> {
        // The block runs exactly once, before the item's kind is checked.
        val newEntity = block(entity)
        // Local keeps its existing uiId through the data-class copy, while Synced recomputes uiId
        // from the new entity's id.
        return when (this) {
            is Synced -> Synced(newEntity)
            is Local -> this.copy(entity = newEntity)
        }
    }
}

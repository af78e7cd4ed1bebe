package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the state of an ID that may not be resolved yet.
 */
@Serializable
public sealed class DeferredId {
    /**
     * The server-side ID. It has been successfully synced.
     */
    @Serializable
    @SerialName("synced")
    public data class Synced(public val id: Long) : DeferredId()

    /**
     * The parent still exists locally with this UI ID.
     * It has not been assigned a Server ID yet.
     */
    @Serializable
    @SerialName("local")
    public data class UnSynced(public val uiId: String) : DeferredId()

    /**
     * No parent ID (null).
     */
    @Serializable
    @SerialName("none")
    public data object None : DeferredId()

    /**
     * Returns [Synced.id] if this is [Synced], otherwise `null`.
     */
    public val idOrNull: Long?
        get() = (this as? Synced)?.id

    /**
     * UnSynced gives its uiId, Synced gives the server ID as text (Synced(42) gives "42"), and
     * None gives an empty string.
     */
    public val toUiId: String
        get() = when (this) {
            is UnSynced -> uiId
            is Synced -> id.toString()
            is None -> ""
        }

    /**
     * Returns a [Synced] ID when [map] knows a server ID for this one, otherwise this ID unchanged.
     */
    public suspend fun resolved(map: OfflineIdentityMap): DeferredId {
        val resolvedId = map.resolve(this)
        // When the map returns null, this same ID comes back unchanged rather than a new Synced.
        return if (resolvedId != null) Synced(resolvedId) else this
    }

    /**
     * Reverse of resolved: a Synced ID becomes UnSynced when the map knows its local UI ID;
     * UnSynced and None always come back unchanged.
     */
    public fun unresolved(map: OfflineIdentityMap): DeferredId =
        when (this) {
            is Synced -> {
                map.findLocalUiId(id)?.let { uiId ->
                    UnSynced(uiId)
                } ?: this
            }
            else -> this
        }
}

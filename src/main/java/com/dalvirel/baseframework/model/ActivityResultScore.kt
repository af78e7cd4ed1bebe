/*
 * Holds one user's score with its insertion time and org, read from the snake_case keys
 * inserted_at and org_id.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityResultScore(
    override val id: Long?,
    val score: Double,
    @SerialName("inserted_at")
    val insertedAt: Long,
    @SerialName("org_id")
    val orgId: Long?,
    val user: LeaderboardUser
) : Indexable {
    /**
     * Both this and sortKey are always null for scores.
     */
    override val searchKey: String?
        get() = null
    override val sortKey: String?
        get() = null
}

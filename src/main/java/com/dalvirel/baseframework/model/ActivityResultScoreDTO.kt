/*
 * Holds one serializable score record linking a score to a user, an optional organization and an
 * insertion time.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized keys for insertedAt, orgId and userId are inserted_at, org_id and user_id; id and
 * orgId may be null.
 */
@Serializable
data class ActivityResultScoreDTO(
    val id: Long?,
    val score: Double,
    @SerialName("inserted_at") val insertedAt: Long,
    @SerialName("org_id") val orgId: Long?,
    @SerialName("user_id") val userId: Long
)

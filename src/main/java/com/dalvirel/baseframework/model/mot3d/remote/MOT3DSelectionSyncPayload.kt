package com.dalvirel.baseframework.model.mot3d.remote

import kotlinx.serialization.Serializable

/**
 * Payload used to synchronize the selection state of one 3D object.
 *
 * Fields:
 * - [objectIndex]: Index of the 3D object whose selection state is synchronized.
 * - [isSelected]: Whether the object should be marked as selected after the
 *   synchronized payload is processed.
 */
@Serializable
data class MOT3DSelectionSyncPayload(
    val objectIndex: Int,
    val isSelected: Boolean
)

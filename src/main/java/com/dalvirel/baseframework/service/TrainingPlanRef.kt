/*
 * Tags a training plan id as either global or user-owned, as one serializable sealed hierarchy.
 */
package com.dalvirel.baseframework.service

import kotlinx.serialization.Serializable

@Serializable
sealed class TrainingPlanRef {
    /**
     * Global(1) and User(1) are not equal, because only the subclass tells the two apart.
     */
    abstract val id: Int

    @Serializable
    data class Global(override val id: Int) : TrainingPlanRef()

    @Serializable
    data class User(override val id: Int) : TrainingPlanRef()
}

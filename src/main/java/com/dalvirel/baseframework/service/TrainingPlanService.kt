package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.flow.Flow

/**
 * Service interface for managing and retrieving training plan data.
 */
interface TrainingPlanService {

    /**
     * Flow of all available training plans.
     */
    val trainingPlans: Flow<List<TrainingPlan>>

    /**
     * Current sync status of the training plans.
     */
    val syncStatus: Flow<SyncStatus>

    /**
     * Retrieves activities associated with the given training plan reference.
     *
     * @param ref The reference to a global or user-specific training plan.
     * @return A pair of activity lists.
     */
    suspend fun getActivities(ref: TrainingPlanRef): Pair<List<ActivityType>, List<ActivityType>>?

    /**
     * Retrieves a global training plan by its ID.
     *
     * @param id The ID of the global training plan.
     * @return An [Outcome] containing the plan or an error.
     */
    suspend fun getGlobalTrainingPlan(id: Int): Outcome<TrainingPlan>

    /**
     * Retrieves a user-specific training plan by its ID.
     *
     * @param id The ID of the user training plan.
     */
    suspend fun getUserTrainingPlan(id: Int): TrainingPlan?

    /**
     * Refreshes the training plans.
     *
     * @return An [Outcome] indicating success or failure of the refresh.
     */
    suspend fun refreshTrainingPlans(): Outcome<Unit>

    /**
     * Retrieves activity settings for a given training plan and activity type.
     *
     * @param ref The reference to a global or user-specific training plan.
     * @param activityType The type of activity to get settings for.
     * @param isVersus Whether the activity is a versus activity.
     * @return A list of activity settings matching the criteria.
     */
    suspend fun getLevelsForActivity(
        ref: TrainingPlanRef,
        activityType: ActivityType,
        isVersus: Boolean
    ): List<ActivitySettings>?
}

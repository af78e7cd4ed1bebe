/*
 * Serves training plans from two sources: user plans come from a read-only synced repository, and
 * global plans are fetched from the network API and cached in key-value storage as JSON. When the
 * API reports an error, the cached global plan is returned instead. The activity and level lookups
 * go through the private get, which picks the source from the reference type. For global plans,
 * get reads the cache first and calls the API only on a miss.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.network.TrainingPlanApi
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.SyncStatus

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

@Suppress("UNCHECKED_CAST")
class TrainingPlanServiceImpl(
    private val trainingPlanRepo: ReadOnlyRepository<TrainingPlan>,
    private val api: TrainingPlanApi,
    private val storage: StorageService,
) : TrainingPlanService {

    /**
     * encodeDefaults writes default-valued fields into the cached JSON too; prettyPrint only
     * changes formatting.
     */
    private val json = Json { encodeDefaults = true; prettyPrint = true }

    /**
     * Unwraps each repository item to its entity and emits a new list each time the repository's
     * list emits.
     */
    override val trainingPlans: Flow<List<TrainingPlan>> =
        trainingPlanRepo.all.map { list -> list.map { it.entity } }

    override val syncStatus: Flow<SyncStatus> = trainingPlanRepo.syncStatus

    override suspend fun getUserTrainingPlan(id: Int): TrainingPlan? {
        // Repository keys are strings, so the numeric id is converted; any non-success outcome
        // becomes null.
        val outcome = trainingPlanRepo.getItem(id.toString())
        return (outcome as? Outcome.Success)?.data?.entity
    }

    override suspend fun getGlobalTrainingPlan(id: Int): Outcome<TrainingPlan> {
        val storageKey = globalKey(id)
        val trainingPlan = api.get(id)
        if (trainingPlan is ApiResult.Success) {
            val dataToStore = trainingPlan.childData
            // For TrainingPlan this always resolves to Serialize, so the plan is written as JSON
            // under a key such as "trainingPlan_7".
            when (val strategy = storageStrategy<TrainingPlan>(storageKey)) {
                is Primitive -> storage.put(strategy.key, dataToStore)
                is Serialize -> storage.put(strategy.key, json.encodeToString(TrainingPlan.serializer(), dataToStore))
            }
            return Outcome.Success(trainingPlan.childData)
        } else if (trainingPlan is ApiResult.Error) {
            // On a network error the last cached copy stands in; Failure is returned only when
            // nothing is cached or the cached JSON cannot be decoded.
            val storedData = readStored(storageKey)

            if (storedData != null) {
                return Outcome.Success(storedData)
            }

            return Outcome.Failure(trainingPlan.childException)
        } else if(trainingPlan is ApiResult.ValidationError) {
            // Validation errors are passed through without consulting the cache.
            return Outcome.ValidationError(trainingPlan.errors)
        } else {
            // Reached only if ApiResult has a subtype other than the three handled above.
            throw NoWhenBranchMatchedException()
        }
    }

    override suspend fun refreshTrainingPlans(): Outcome<Unit> {
        return trainingPlanRepo.refresh()
    }

    override suspend fun getActivities(ref: TrainingPlanRef): Pair<List<ActivityType>, List<ActivityType>>? {
        // Null when the plan cannot be resolved from its source.
        val plan = get(ref) ?: return null
        return plan.getActivities(false) to plan.getActivities(true)
    }

    override suspend fun getLevelsForActivity(ref: TrainingPlanRef, activityType: ActivityType, isVersus: Boolean): List<ActivitySettings>? {
        val plan = get(ref) ?: return null
        return plan.getLevelsForActivity(activityType, isVersus)
    }

    private suspend fun get(ref:TrainingPlanRef): TrainingPlan? = when (ref) {
        is TrainingPlanRef.User -> getUserTrainingPlan(ref.id)
        is TrainingPlanRef.Global -> {
            // Checking the cache first means a global plan that was stored once is served without
            // a network call, and this path never updates it.
            val key = globalKey(ref.id)
            readStored(key)
                ?: (getGlobalTrainingPlan(ref.id) as? Outcome.Success)?.data
        }
    }

    // Primitive types are stored directly, everything else as a JSON string.
    private inline fun <reified T : Any> storageStrategy(name: String): StorageStrategy<T> = when (T::class) {
        // The casts are unchecked, which the class-level suppression covers; each one matches the
        // class just tested.
        String::class -> Primitive(stringPreferencesKey(name) as Preferences.Key<T>)
        Int::class -> Primitive(intPreferencesKey(name) as Preferences.Key<T>)
        Boolean::class -> Primitive(booleanPreferencesKey(name) as Preferences.Key<T>)
        Long::class -> Primitive(longPreferencesKey(name) as Preferences.Key<T>)
        Float::class -> Primitive(floatPreferencesKey(name) as Preferences.Key<T>)
        Double::class -> Primitive(doublePreferencesKey(name) as Preferences.Key<T>)
        else -> Serialize(stringPreferencesKey(name))
    }

    private suspend fun readStored(key: String): TrainingPlan? {
        val storageStrategy = storageStrategy<TrainingPlan>(key)
        return when (storageStrategy) {
            is Primitive -> storage.get(storageStrategy.key)
            is Serialize -> decodeStored(storage.get(storageStrategy.key))
        }
    }

    private fun decodeStored(raw: String?): TrainingPlan? {
        if(raw == null) return null

        return try {
            // A stored JSON null decodes to null, and malformed JSON is caught and also yields
            // null, so a bad entry behaves like an empty cache.
            json.decodeFromString(TrainingPlan.serializer().nullable, raw)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Used by both the write and read paths, so both sides always use the same key; for example,
     * id 7 gives "trainingPlan_7".
     */
    private fun globalKey(id: Int) = "trainingPlan_$id"
}

package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.identifiableSerializersModule
import com.dalvirel.baseframework.smartsync.ActivityResultRepository
import com.dalvirel.baseframework.smartsync.ActivitySettingsRepository
import com.dalvirel.baseframework.smartsync.AssessmentRepoFactory
import com.dalvirel.baseframework.smartsync.EvaluationRepoFactory
import com.dalvirel.baseframework.smartsync.PersonRepoFactory
import com.dalvirel.baseframework.smartsync.StatisticalProfileRepoFactory
import com.dalvirel.baseframework.smartsync.TagRepoType
import com.dalvirel.baseframework.smartsync.TrainingPlanRepoFactory
import kotlinx.serialization.json.Json
import org.koin.core.component.get

/**
 * Global Smart Sync JSON configuration instance.
 */
private val smartSyncJson = Json {
    // Lets stored or received JSON carrying extra fields still decode.
    ignoreUnknownKeys = true
    // Accepts loosely formatted input, such as unquoted keys and strings.
    isLenient = true
    // Properties equal to their defaults are still written, so stored data carries them.
    encodeDefaults = true
    // Maps with non-primitive keys are encoded as arrays instead of failing.
    allowStructuredMapKeys = true
    serializersModule = identifiableSerializersModule
}

/**
 * Provides access to the shared [Json] instance used for Smart Sync serialization.
 *
 * @return The shared [Json] instance with Identifiable polymorphy support.
 */
fun getSmartSyncJson(): Json = smartSyncJson

/**
 * Resolves the correct [ReadOnlyRepository] for a given repository type.
 */
fun RepoType.getRepository(): ReadOnlyRepository<*> {
    // This when has no else branch, so every RepoType needs a branch here. Koin's get throws when
    // no matching definition is registered.
    return when (this) {
        RepoType.Person -> get<AdvancedRepository<*, *>>(qualifier = PersonRepoFactory.qualifier)
        RepoType.Assessment -> get<ReadOnlyRepository<*>>(qualifier = AssessmentRepoFactory.qualifier)
        RepoType.Evaluation -> get<AdvancedRepository<*, *>>(qualifier = EvaluationRepoFactory.qualifier)
        RepoType.TrainingPlan -> get<ReadOnlyRepository<*>>(qualifier = TrainingPlanRepoFactory.qualifier)
        is RepoType.ActivitySettings -> get<ActivitySettingsRepository>().getRepo(activity, tokenType)!!
        is RepoType.ActivityResult -> get<ActivityResultRepository>().getRepo(settingId)
        RepoType.StatisticalProfile -> get<AdvancedRepository<*, *>>(qualifier = StatisticalProfileRepoFactory.qualifier)
        // Tag repositories are told apart by a TagRepoType value used as the qualifier.
        RepoType.TagPerson -> get<ReadOnlyRepository<*>>(qualifier = TagRepoType.Person)
        RepoType.TagEvaluation -> get<ReadOnlyRepository<*>>(qualifier = TagRepoType.Evaluation)
    }
}

/**
 * Resolves the correct [CRUDRepository] for a given repository type.
 * Returns null if the repository is read-only.
 */
fun RepoType.getCrudRepository(): CRUDRepository<*, *>? =
    getRepository() as? CRUDRepository<*, *>

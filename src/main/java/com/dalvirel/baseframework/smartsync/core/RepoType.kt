/*
 * Sealed, serializable set of repository identifiers, each with a storage key and a display name.
 * The fixed objects return constant strings, while the two data classes build both values in
 * getters from their constructor properties each time they are read. The companion groups default
 * instances for user setup.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import kotlinx.serialization.Serializable
import org.koin.core.component.KoinComponent

/**
 * Identifies a synced repository by its key and display name.
 */
@Serializable
sealed class RepoType : KoinComponent {
    abstract val key: String
    abstract val displayName: String

    @Serializable
    data object Person : RepoType() {
        override val key = "Person"
        override val displayName = "Persons"
    }

    @Serializable
    data object TrainingPlan : RepoType() {
        override val key = "TrainingPlan"
        override val displayName = "Training Plans"
    }

    @Serializable
    data object Assessment : RepoType() {
        override val key = "Assessment"
        override val displayName = "Assessments"
    }

    @Serializable
    data object Evaluation : RepoType() {
        override val key = "Evaluation"
        override val displayName = "Evaluations"
    }

    @Serializable
    data object TagEvaluation : RepoType() {
        override val key = "Tags.Evaluation"
        override val displayName = "Tags (Evaluation)"
    }

    @Serializable
    data object TagPerson : RepoType() {
        override val key = "Tags.Person"
        override val displayName = "Tags (Person)"
    }

    @Serializable
    data object StatisticalProfile : RepoType() {
        override val key = "StatisticalProfile"
        override val displayName = "Statistical Profiles"
    }

    @Serializable
    data class ActivitySettings(
        val activity: ActivityType = ActivityType.INVALID,
        val tokenType: SessionTokenType = SessionTokenType.SECONDARY,
    ) : RepoType() {
        private val suffix
            get() = if (activity == ActivityType.INVALID) "" else activity.name
        override val key get() = "ActivitySettings.$suffix"
        override val displayName get() = activity.desc
    }

    @Serializable
    data class ActivityResult(
        val settingId: DeferredId = DeferredId.None,
    ) : RepoType() {
        /**
         * If idOrNull yields nothing the key is plain "ActivityResult"; an id of 42 gives
         * "ActivityResult (as=42)", and the display name gets the same suffix.
         */
        private val suffix get() = settingId.idOrNull?.let { " (as=$it)" } ?: ""
        override val key get() = "ActivityResult$suffix"
        override val displayName get() = "History & Leaderboard$suffix"
    }

    companion object {
        /**
         * Repo types that belong to the user setup.
         */
        val userSetupTypes: Set<RepoType> = setOf(
            ActivitySettings(),
            TrainingPlan,
            ActivityResult(),
            Assessment,
            Evaluation,
        )
    }
}

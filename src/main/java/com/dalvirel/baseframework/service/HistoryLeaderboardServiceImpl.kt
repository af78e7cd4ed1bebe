/*
 * Builds history, leaderboard and score summary views for one activity setting from the
 * repository's cached score stream. Each public flow maps every emission of allScores(settingId)
 * to a model: it unwraps the cache items with both(), narrows them to one user through ofUser,
 * then sorts, groups or averages them. History windows come from aggregatedByPeriod and
 * toPeriodStart, using the system time zone. smartRefresh looks only at the first cached emission.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.History
import com.dalvirel.baseframework.model.HistoryEntry
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.Leaderboard
import com.dalvirel.baseframework.model.ScoreSummary
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.ActivityResultRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.isEqualTo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

internal class HistoryLeaderboardServiceImpl(
    private val repository: ActivityResultRepository,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val authService: AuthService,
) : HistoryLeaderboardService {

    override fun history(userId: DeferredId, settingId: DeferredId): Flow<History> =
        repository.allScores(settingId).map { cacheItems ->
            val userScores = cacheItems.both().ofUser(userId)
            // Session keeps the 30 newest scores. Day, week and month keep the best score per
            // window, for at most 30, 4 and 12 windows. Windows without scores are never created,
            // so the caps count windows that have data, not calendar span.
            History(
                session = userScores
                    .sortedByDescending { it.insertedAt }
                    .take(30)
                    .map { HistoryEntry(score = it.score, windowAt = it.insertedAt) },
                day = userScores.aggregatedByPeriod(
                    period = DateTimeUnit.DAY, periods = 30,
                ),
                week = userScores.aggregatedByPeriod(
                    period = DateTimeUnit.WEEK, periods = 4,
                ),
                month = userScores.aggregatedByPeriod(
                    period = DateTimeUnit.MONTH, periods = 12,
                ),
            )
        }

    override fun leaderboard(
        userId: DeferredId, orgId: Long?, settingId: DeferredId,
    ): Flow<Leaderboard> =
        repository.allScores(settingId).map { cacheItems ->
            if (!repository.hasLeaderboard(settingId)) return@map Leaderboard()
            val allowGlobalScoring = authService.getOrganization()?.allowsGlobalScoring == true

            // Global and organization boards take the top 100 by score, and personal takes the top
            // 20. A null orgId leaves the organization board empty.
            Leaderboard(
                // Without global scoring, the user's own organization is left out of the global board
                global = cacheItems.both()
                    .filter { allowGlobalScoring || it.orgId != orgId }
                    .toLeaderboardScore(100),
                organization = cacheItems.both()
                    .filter { it.orgId == orgId && orgId != null }
                    .toLeaderboardScore(100),
                personal = cacheItems.both().ofUser(userId).toLeaderboardScore(20),
            )
        }

    override fun scoreSummary(userId: DeferredId, settingId: DeferredId): Flow<ScoreSummary> =
        repository.allScores(settingId).map { cacheItems ->
            val userScores = cacheItems.both().ofUser(userId)
            if (userScores.isEmpty()) {
                return@map ScoreSummary()
            }

            // userScores is non-empty here, so maxOf cannot throw. last is the score with the
            // latest insertedAt.
            val best = userScores.maxOf { it.score }.toFloat()
            val last = userScores.maxByOrNull { it.insertedAt }?.score?.toFloat()

            // Only CacheItem.Local entries remain, meaning scores that exist just in the local
            // cache.
            val localScores = cacheItems
                .local().ofUser(userId)
                .map { it.score }

            // Scores not yet synced extend the stored average; without one, only local scores count
            val average = userId.idOrNull?.let { id ->
                repository.getUserAverage(id, settingId)
            }?.extendAverage(localScores) ?: if (localScores.isNotEmpty()) {
                // This is reached when there is no id or no stored average. For example, local
                // scores 70 and 90 give 80.0, and no local scores gives 0.0.
                localScores.average()
            } else 0.0

            ScoreSummary(
                averageScore = average.toFloat(),
                highScore = best,
                lastScore = last,
            )
        }

    override fun status(settingId: DeferredId): Flow<SyncStatus> = repository.status(settingId)

    override suspend fun smartRefresh(settingId: DeferredId): Outcome<Unit> {
        // first() suspends until the repository emits, then uses only that snapshot.
        val cachedScores = repository.allScores(settingId).first()
        return if (cachedScores.isNotEmpty()) {
            Outcome.Success(Unit)
        } else {
            // An empty cache triggers a repository refresh, and its Outcome is returned unchanged.
            repository.refresh(settingId, false)
        }
    }

    /**
     * Sorts by score, highest first, and keeps at most take entries.
     */
    private fun List<ActivityResultScore>.toLeaderboardScore(take: Int): List<ActivityResultScore> =
        sortedByDescending { it.score }.take(take)

    /**
     * Unwraps every cache item to its entity, whatever its cache kind.
     */
    fun <T : Identifiable> List<CacheItem<T>>.both(): List<T> =
        map { item -> item.entity }

    fun <T : Identifiable> List<CacheItem<T>>.local(): List<T> =
        filterIsInstance<CacheItem.Local<T>>().both()

    /**
     * Matches each score's user id against userId with isEqualTo, passing offlineIdentityMap
     * along.
     */
    private suspend fun List<ActivityResultScore>.ofUser(
        userId: DeferredId,
    ): List<ActivityResultScore> =
        filter { it.user.id.isEqualTo(userId, offlineIdentityMap) }

    private fun List<ActivityResultScore>.aggregatedByPeriod(
        period: DateTimeUnit, periods: Int,
    ): List<HistoryEntry> {
        // Scores in one window collapse to their maximum. For example, 80 and 95 on the same day
        // become one entry of 95 at that day's start.
        return groupBy { it.insertedAt.toPeriodStart(period) }
            .map { (windowAt, scores) ->
                HistoryEntry(
                    score = scores.maxOf { it.score },
                    windowAt = windowAt,
                )
            }
            .sortedByDescending { it.windowAt }
            .take(periods)
    }

    // Epoch millis of the start of the day, ISO week (Monday) or month containing this instant
    private fun Long.toPeriodStart(period: DateTimeUnit): Long {
        // The receiver is an epoch millisecond value, here insertedAt, read as a local date.
        val day = Instant.fromEpochMilliseconds(this)
            .toLocalDateTime(TimeZone.currentSystemDefault()).date
        val startOfPeriod = when (period) {
            DateTimeUnit.DAY -> day
            // isoDayNumber runs from Monday = 1 to Sunday = 7, so a Wednesday (3) steps back 2
            // days to Monday.
            DateTimeUnit.WEEK -> day.minus(day.dayOfWeek.isoDayNumber - 1, DateTimeUnit.DAY)
            // Units other than DAY, WEEK and MONTH fall to the else branch and group by day.
            DateTimeUnit.MONTH -> LocalDate(day.year, day.month, 1)
            else -> day
        }
        return startOfPeriod.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }
}

/*
 * Keeps each activity's best local scores and a running average, stored as one JSON string under a
 * single preferences key. Every operation loads the whole LocalUserScores object through
 * tryLoadScores, changes it in memory and writes it back whole through saveScores. The writing
 * methods hold storageMutex from load to save, so two concurrent writes cannot each load the same
 * old data and overwrite one another; the read methods skip the lock. Time windows count back from
 * dateTimeProvider.now(), and the constructor accepts a different provider.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.LocalUserScore
import com.dalvirel.baseframework.model.LocalUserScores
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlin.time.Duration.Companion.days

internal class LocalUserScoreServiceImpl(
    private val storage: StorageService,
    private val dateTimeProvider: DateTimeProvider = SystemDateTimeProvider()
) : LocalUserScoreService {

    private val storageMutex = Mutex()
    /**
     * ignoreUnknownKeys and lenient parsing let stored JSON with extra fields or loose syntax
     * still decode; prettyPrint only changes the stored text.
     */
    private val json = Json {
        prettyPrint = true
        isLenient = true
        ignoreUnknownKeys = true
    }

    override suspend fun saveScore(newScore: LocalUserScore) {
        // Zero or negative scores are dropped entirely, so they neither enter the list nor count
        // toward the average.
        if (newScore.score <= 0) return

        storageMutex.withLock {
            val scores = tryLoadScores()
            // A blank name still feeds the average below but never adds a leaderboard row.
            if (newScore.name.isNotBlank()) {
                // A row matches on name plus activity, so saveScore never adds a second row for
                // the same pair.
                val existingIndex = scores.scores.indexOfFirst { it.name == newScore.name && it.activitySettingsId == newScore.activitySettingsId }
                if (existingIndex >= 0) {
                    //update but keep only best
                    if (newScore.score > scores.scores[existingIndex].score) {
                        scores.scores[existingIndex] = newScore
                    }
                } else {
                    scores.scores.add(newScore)
                }
            }
            // The average counts every positive score, even one that did not replace a better
            // stored row.
            updateAverage(scores, newScore.activitySettingsId, newScore.score.toDouble())
            saveScores(scores)
        }
    }

    private fun updateAverage(data: LocalUserScores, activitySettingsId: ActivityId, newScoreValue: Double) {
        val existing = data.averages[activitySettingsId] ?: AverageScore(0.0, 0)
        val newCount = existing.count + 1
        // Rebuilds the running sum from the stored mean: a mean of 80 over 3 scores plus a new 100
        // gives (240 + 100) / 4 = 85 with count 4.
        val newAvg = (existing.average * existing.count + newScoreValue) / newCount
        data.averages[activitySettingsId] = AverageScore(newAvg, newCount)
    }

    override suspend fun getTodayTopScores(activitySettingsId: ActivityId): List<LocalUserScore> {
        val scores = tryLoadScores()
        // "Today" is a rolling 24 hours before now, not the calendar day.
        val since = dateTimeProvider.now().minus(1.days)
        // Top ten by score; scores that tie stay in stored order because sortedByDescending is
        // stable.
        return scores.scores
            .filter { it.activitySettingsId == activitySettingsId && it.date >= since }
            .sortedByDescending { it.score }
            .take(10)
    }

    override suspend fun getWeekTopScores(activitySettingsId: ActivityId): List<LocalUserScore> {
        val scores = tryLoadScores()
        val since = dateTimeProvider.now().minus(7.days)
        return scores.scores
            .filter { it.activitySettingsId == activitySettingsId && it.date >= since }
            .sortedByDescending { it.score }
            .take(10)
    }

    override suspend fun getAllTimeTopScores(activitySettingsId: ActivityId): List<LocalUserScore> {
        val scores = tryLoadScores()
        return scores.scores
            .filter { it.activitySettingsId == activitySettingsId }
            .sortedByDescending { it.score }
            .take(10)
    }

    override suspend fun getAllTimeAverageScore(activitySettingsId: ActivityId): AverageScore? {
        // A stored average with count 0 is reported as null, the same as no entry.
        return tryLoadScores().averages[activitySettingsId]?.takeIf { it.count != 0 }
   }

    override suspend fun deleteTodayScores(activitySettingsId: ActivityId) {
        storageMutex.withLock {
            val since = dateTimeProvider.now().minus(1.days)
            val scores = tryLoadScores()
            val size = scores.scores.size
            val newList = scores.scores
                .filter { it.activitySettingsId != activitySettingsId || it.date < since }
            // Writes only when something was removed.
            if (newList.size != size) {
                scores.scores.clear()
                scores.scores.addAll(newList)
                saveScores(scores)
            }
        }
    }

    override suspend fun deleteWeekScores(activitySettingsId: ActivityId) {
        storageMutex.withLock {
            val since = dateTimeProvider.now().minus(7.days)
            val scores = tryLoadScores()
            val size = scores.scores.size
            val newList = scores.scores
                .filter { it.activitySettingsId != activitySettingsId || it.date < since }
            if (newList.size != size) {
                scores.scores.clear()
                scores.scores.addAll(newList)
                saveScores(scores)
            }
        }
    }

    override suspend fun deleteAllTimeScores(activitySettingsId: ActivityId) {
        storageMutex.withLock {
            val scores = tryLoadScores()
            val size = scores.scores.size
            val newList = scores.scores
                .filter { it.activitySettingsId != activitySettingsId }
            if (newList.size != size) {
                scores.scores.clear()
                scores.scores.addAll(newList)
                saveScores(scores)
            }
        }
    }

    override suspend fun clearAverage(activitySettingsId: ActivityId) {
        storageMutex.withLock {
            val scores = tryLoadScores()
            // Score rows stay; only the running average restarts at the next save.
            scores.averages.remove(activitySettingsId)
            saveScores(scores)
        }
    }

    private suspend fun tryLoadScores(): LocalUserScores {
        val digitsStr = storage.get(stringPreferencesKey(STORAGE_KEY))
        // A missing key, unparseable JSON or a JSON null all yield an empty LocalUserScores, so
        // the next save replaces the unreadable value.
        val node = digitsStr?.let { content ->
            try {
                json.decodeFromString(LocalUserScores.serializer().nullable, content)
            } catch (e: Exception) {
                null
            }
        }
        return node ?: LocalUserScores()
    }

    private suspend fun saveScores(data: LocalUserScores) {
        // Replaces the whole stored value with the full encoded object.
        storage.put(stringPreferencesKey(STORAGE_KEY), json.encodeToString(LocalUserScores.serializer(), data))
    }

    companion object {
        const val STORAGE_KEY = "local_user_scores"
    }
}

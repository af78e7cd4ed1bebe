package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.db.DalvirelDatabase
import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.HistoryLeaderboard
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.getSmartSyncJson
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Rows are keyed by the qualifier resolved through offlineIdentityMap; with none, writes do
 * nothing and reads give false or an empty map.
 */
internal object HlMetadataStore : KoinComponent {
    private val offlineIdentityMap: OfflineIdentityMap by inject()
    private val database: DalvirelDatabase by inject()

    private val db get() = database.hlMetadataQueries
    private val json: Json = getSmartSyncJson()

    /**
     * Inserts or updates a HL metadata entry for a given setting ID.
     */
    fun saveMetadata(settingId: DeferredId, data: HistoryLeaderboard) = withQualifier(settingId) { s ->
        db.insertOrReplace(
            key = s,
            has_leaderboard = if (data.hasLeaderboard) 1L else 0L,
            averages_json = json.encodeToString(data.averages.mapKeys { (key, _) -> key.toLong() })
        )
    }

    /**
     * One transaction, so the batch commits together; entries without a qualifier are skipped
     * rather than failing it.
     */
    fun saveBulk(entries: Map<DeferredId, HistoryLeaderboard>) = database.transaction {
        entries.forEach { (k, v) -> saveMetadata(k, v) }
    }

    /**
     * Checks if data exists for the given setting ID.
     */
    fun exists(settingId: DeferredId): Boolean =
        withQualifier(settingId) { s -> db.selectHasLeaderboard(s).executeAsOneOrNull() != null } ?: false

    /**
     * Checks if the leaderboard flag is set for the given setting ID.
     */
    fun getHasLeaderboard(settingId: DeferredId): Boolean = withQualifier(settingId) { s ->
        val result = db.selectHasLeaderboard(s).executeAsOneOrNull()
        // Only a stored 1L counts as set; a missing row also yields false.
        result == 1L
    } ?: false

    /**
     * Retrieves the map of averages for a given setting ID.
     * Decodes the JSON string from the database into a map keyed by Long; empty when missing or undecodable.
     */
    fun getAverages(settingId: DeferredId): Map<Long, AverageScore> = withQualifier(settingId) { s ->
        val result = db.selectAverages(s).executeAsOneOrNull()
        if (result == null) {
            // This returns from getAverages itself, which is allowed because withQualifier is
            // inline.
            return emptyMap()
        }

        // saveMetadata writes the keys as Long, so they decode as Long; a decode failure gives
        // null, which the elvis below turns into an empty map.
        runCatching { json.decodeFromString<Map<Long, AverageScore>>(result) }
            .getOrNull()
    } ?: emptyMap()

    /**
     * Runs [block] with the setting qualifier, or returns null when there is none.
     */
    private inline fun <R> withQualifier(settingId: DeferredId, block: (qualifier: String) -> R): R? {
        val qualifier = settingId.settingQualifier(offlineIdentityMap)
        return qualifier?.let(block)
    }
}

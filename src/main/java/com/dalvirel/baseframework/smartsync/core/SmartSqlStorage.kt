/*
 * Keeps a local SQL cache of one repository's items, scoped by activeKeyPrefix, together with a
 * queue of pending local edits for a sync engine. Rows without a pending edit hold JSON of the
 * read type R. Rows with a pending edit hold JSON of the write type W and are turned into R
 * through convert whenever they are read. A refresh runs beginAtomicRefresh, then addRefreshPage
 * for each page, then commitAtomicRefresh, so server data replaces the synced rows in one
 * transaction. Local create, update and delete record a pending change that getPendingForSync or
 * observePending hand out, and afterSync settles that change with the server's reply. Most methods
 * run only when the storage is started; otherwise they return an empty list, zero, null or a
 * failure.
 */
package com.dalvirel.baseframework.smartsync.core

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.db.QueryResult
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.db.SelectAllPendingWithEntity
import com.dalvirel.baseframework.db.SelectVisiblePaginatedWithStatus
import com.dalvirel.baseframework.db.DalvirelDatabase
import com.dalvirel.baseframework.db.SmartSyncQueries
import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.model.result.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject


/**
 * R is what the UI reads and W is what local edits store; convert maps a stored W to the R shown
 * while the edit is pending.
 */
class SmartSqlStorage<R, W>(
    private val readSerializer: KSerializer<R>,
    val writeSerializer: KSerializer<W>,
    private val convert: suspend (W) -> R,
    keyQualifier: String?
) : SmartSyncStorageCommon(readSerializer.descriptor,keyQualifier),
    KoinComponent where R : Indexable, W : Indexable {
    /**
     * Koin resolves this lazily, but the db initializer below reads it, so the database is
     * resolved when the object is constructed.
     */
    private val database: DalvirelDatabase by inject()
    override val type: String = "SQL Storage"
    private val db: SmartSyncQueries = database.smartSyncQueries // Odkaz na .sq dotazy

    /**
     * One shared failure instance, returned by every guarded local write when the guard yields
     * null.
     */
    private val notStartedOutcome = Outcome.Failure(IllegalStateException("Storage not started"))

    suspend fun getVisiblePage(pageSize: Int, offset: Int): List<CacheItem<R>> {
        return runIfStartedS { // Bezpečná kontrola
            // Rows are limited to this storage's key prefix and paged by limit/offset, so a page
            // of 20 at offset 40 covers visible rows 41 to 60.
            db.selectVisiblePaginatedWithStatus(
                storage_key = activeKeyPrefix,
                limit = pageSize.toLong(),
                offset = offset.toLong()
            )
                .executeAsList()
                .map { row -> row.toCacheItem() }
        } ?: emptyList() // Pokud není startnuto, vrátí prázdný seznam (bezpečné pro pokračování)
    }

    fun observeAll(): Flow<List<CacheItem<R>>> = flow {
        // The started check runs each time the flow is collected, not when observeAll is called.
        if (!isStarted) {
            log.warn { "[$activeKeyPrefix] observeAll: NOT started, emitting empty list" }
            emit(emptyList())
            return@flow
        }

        // Long.MAX_VALUE as the limit fetches every visible row, and asFlow re-runs the query and
        // emits a new list whenever SQLDelight reports a change to the queried tables.
        emitAll(
            db.selectVisiblePaginatedWithStatus(
                storage_key = activeKeyPrefix,
                limit = Long.MAX_VALUE,
                offset = 0L
            )
                .asFlow()
                .mapToList(Dispatchers.IO)
                .map { list -> list.map { row -> row.toCacheItem() } }
        )
    }.flowOn(Dispatchers.IO)

    fun createPagingSource(): PagingSource<Int, CacheItem<R>> {
        return object : PagingSource<Int, CacheItem<R>>() {

            // 1. Povolíme reuse klíčů
            override val keyReuseSupported: Boolean = true

            /**
             * Keys are row offsets: refresh and append load from the key forward, while prepend
             * loads the rows just before the key.
             */
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CacheItem<R>> {
                return try {
                    val pageSize = params.loadSize
                    // Výpočet OFFSETu
                    val offset = if (params is LoadParams.Prepend) maxOf(0, params.key - pageSize) else params.key ?: 0
                    val limit = if (params is LoadParams.Prepend) params.key - offset else pageSize

                    // Získání dat
                    val items = getVisiblePage(limit, offset)

                    // prevKey is the page's own start offset, which is also where the next prepend
                    // ends; a page loaded at offset 20 with 20 items gets prevKey 20 and nextKey
                    // 40.
                    LoadResult.Page(
                        data = items,
                        // Pokud nacteno nic, nemá smysl jít dál (není další stránka)
                        nextKey = if (items.isNotEmpty()) offset + items.size else null,
                        prevKey = if (offset == 0) null else offset
                    )
                } catch (e: Exception) {
                    LoadResult.Error(e)
                }
            }

            /**
             * Because prevKey equals a page's start offset, and is null only at offset 0, this
             * restarts the refresh at the start of the page nearest the anchor.
             */
            override fun getRefreshKey(state: PagingState<Int, CacheItem<R>>): Int? {
                // Získáme pozici, kde jsme skončili
                return state.anchorPosition?.let { anchorPosition ->
                    // Najdeme offset nejbližší stránky (její prevKey, nebo 0)
                    state.closestPageToPosition(anchorPosition)?.let { it.prevKey ?: 0 }
                }
            }
        }
    }

    // Pro jednotlivou položku (např. v detailu)
    suspend fun getItem(uiId: String): CacheItem<R>? {
        // Null results here come either from the guard or from a missing row.
        return runIfStartedS { // Bezpečná kontrola
            val row = db.selectEntityByIdWithStatus(
                storage_key = activeKeyPrefix,
                ui_id = uiId
            ).executeAsOneOrNull() ?: return@runIfStartedS null

            // is_pending_edit decides whether data_json is decoded as W and converted, or decoded
            // directly as R.
            toCacheItem(row.data_json, row.ui_id, row.is_pending_edit)
        }
    }

    // Vyhledávání podle searchKey
    suspend fun findBySearchKey(searchKey: String): R? {
        return runIfStartedS { // Bezpečná kontrola
            val row = db.selectEntityBySearchKeyWithStatus(
                storage_key = activeKeyPrefix,
                search_key = searchKey
            ).executeAsOneOrNull() ?: return@runIfStartedS null

            // Same rule as toCacheItem: a pending row holds W JSON, so it must pass through
            // convert to be returned as R.
            when (row.is_pending_edit) {
                1L -> convert(toW(row.data_json))
                else -> toR(row.data_json)
            }
        }
    }

    //START REFRESH

    fun deleteAllSynced(): QueryResult<Long>? = runIfStarted {
        // Runs the deleteAllExceptPending query for this prefix and returns its result, or null
        // when not started.
        db.deleteAllExceptPending(activeKeyPrefix)
    }

    /**
     * All rows are written in one transaction, keyed by the entity id as a string, so a later
     * pending change for the same item uses that id as its uiId.
     */
    fun upsertSyncedEntities(entities: List<R>) = runIfStarted {
        database.transaction {
            // force is false, so updateEntityData receives 0 and the query decides whether an
            // existing row is overwritten.
            entities.forEach { entity -> saveEntityData(entity, entity.id.toString(), readSerializer, false) }
        }
    }

    /**
     * Empties this prefix's staging table so a refresh never commits rows left over from an
     * earlier one; call it before addRefreshPage.
     */
    fun beginAtomicRefresh(): QueryResult<Long>? = runIfStarted { db.clearStaging(activeKeyPrefix) }

    fun addRefreshPage(entities: List<R>) = runIfStarted {

        // Read once per page, before any insert, so staging never holds a server copy of an item
        // that has an unsent local change.
        val pendingIds = db.selectAllPendingIds(activeKeyPrefix).executeAsList().toSet()
        val filteredItems = entities.filter { item -> item.id.toString() !in pendingIds }
        filteredItems.forEach { entity ->
            db.insertIntoStaging(activeKeyPrefix,entity.id.toString(),json.encodeToString(readSerializer,entity),entity.searchKey,entity.sortKey)
        }
    }

    /**
     * Deleting synced rows, copying staging into the main table and clearing staging happen in one
     * transaction, so readers see either the old or the new data, never a mix.
     */
    fun commitAtomicRefresh() = runIfStarted {
        database.transaction {
            db.deleteSyncedBeforeCommit(activeKeyPrefix)
            db.insertFromStagingToMain(activeKeyPrefix)
            db.clearStaging(activeKeyPrefix)
        }
    }

    //COUNTING STORAGE
    fun getSyncedCount(): Long = runIfStarted { db.countSynced(activeKeyPrefix).executeAsOne() } ?: 0
    /**
     * Both counts fall back to 0 when the storage is not started.
     */
    fun getPendingCount(): Long = runIfStarted { db.countPending(activeKeyPrefix).executeAsOne() } ?: 0

    //LOCAL

    suspend fun createLocal(
        entity: W,
        tokenType: String,
        userId: DeferredId
    ): Outcome<CacheItem.Local<R>> {
        return runIfStartedS {
            entity.id
            // convert runs before the transaction, so a failure inside it escapes this try and is
            // not wrapped in a Failure.
            val readEntityBlueprint = convert(entity)
            val item = CacheItem.Local(readEntityBlueprint)
            try {
                // The entity row and its CREATE record share item.uiId and are written together or
                // not at all.
                database.transaction {

                    saveEntityData(entity, item.uiId, writeSerializer)
                    savePendingChange(item.uiId, "CREATE", tokenType, userId)

                }
                Outcome.Success(item)
            } catch (e: Exception) {
                Outcome.Failure(e)
            }
        } ?: notStartedOutcome

    }


    suspend fun updateLocal(
        entity: W,
        uiId: String,
        tokenType: String,
        userId: DeferredId
    ): Outcome<CacheItem.Local<R>> {

        return runIfStartedS {
            try {
                var success = false
                database.transaction {

                    // A row already marked for DELETE counts as missing, so it cannot be edited
                    // back to life.
                    val current = db.selectEntityWithPendingById(activeKeyPrefix, uiId)
                        .executeAsOneOrNull()?.takeIf { it.pending_operation != "DELETE" }

                    current?.let {
                        saveEntityData(entity, uiId, writeSerializer)
                        // An item whose CREATE is still pending keeps CREATE, so the server
                        // receives one create with the latest data instead of an update for an
                        // item it has never seen.
                        savePendingChange(uiId, if (it.pending_operation == "CREATE") "CREATE"
                        else
                            "UPDATE", tokenType, userId)
                        // The transaction lambda cannot return the outcome, so this flag carries
                        // the result out of it.
                        success = true
                    }
                }

                if (!success) {
                    return@runIfStartedS Outcome.Failure(NoSuchElementException("Item with uiId=$uiId not found"))
                }

                // Runs after the transaction commits; if convert throws, the stored edit remains
                // but the caller gets a Failure.
                val readEntityBlueprint = convert(entity)
                Outcome.Success(CacheItem.Local(entity = readEntityBlueprint, uiId = uiId))


            } catch (e: Exception) {
                Outcome.Failure(e)
            }
        } ?: notStartedOutcome

    }

    fun deleteLocal(
        uiId: String,
        tokenType: String,
        userId: DeferredId
    ): Outcome<Unit> {

        return runIfStarted {
            try {
                var success = false
                database.transaction {

                    // As in updateLocal, a row already pending DELETE is reported as not found.
                    val current =
                        db.selectEntityWithPendingById(activeKeyPrefix, uiId).executeAsOneOrNull()
                            ?.takeIf { it.pending_operation != "DELETE" }

                    current?.let { unpacked ->
                        val item =
                            if (unpacked.pending_operation != null) toW(unpacked.data_json) else toR(
                                unpacked.data_json
                            )
                        // A decoded item with a null id is removed outright with no pending
                        // record; otherwise the row stays and is marked DELETE for the sync
                        // engine.
                        val hasSynced = item.id != null
                        if (!hasSynced) {
                            db.deleteEntityById(activeKeyPrefix, uiId)
                        } else {
                            savePendingChange(uiId, "DELETE", tokenType, userId)
                        }
                        success = true
                    }

                }

                if (success) {
                    Outcome.Success(Unit)
                } else {
                    Outcome.Failure(NoSuchElementException("Item with uiId=$uiId not found"))
                }
            } catch (e: Exception) {
                Outcome.Failure(e)
            }
        } ?: notStartedOutcome

    }

    //SyncEngine

    fun getPendingForSync(): List<ChangeRecord<W>> {
        // Every pending row of this prefix becomes a ChangeRecord; an unknown operation or token
        // type in any row makes toChangeRecord throw.
        return runIfStarted { // Bezpečná kontrola
            db.selectAllPendingWithEntity(activeKeyPrefix)
                .executeAsList()
                .map { it.toChangeRecord() }
        } ?: emptyList()

    }

    fun observePending(): Flow<List<ChangeRecord<W>>> = flow {
        if (!isStarted) {
            log.warn { "[$activeKeyPrefix] observePending: NOT started, emitting empty list" }
            emit(emptyList())
            return@flow
        }
        emitAll(
            db.selectAllPendingWithEntity(activeKeyPrefix)
                .asFlow()
                .mapToList(Dispatchers.IO)
                .map { list -> list.map { it.toChangeRecord() } }
        )
    }.flowOn(Dispatchers.IO)

    /**
     * Throws when uiId has no pending change; the exception propagates out of the transaction,
     * which SQLDelight rolls back.
     */
    fun afterSync(uiId: String, serverResponse: R?) = runIfStarted {
        database.transaction {

            val pendingOperation = db.selectPendingById(activeKeyPrefix, uiId).executeAsOneOrNull()
                ?: error("No pending found for $uiId")

            // CREATE and DELETE drop the local row. For a create, the server copy is written below
            // under its server id, so a local row "abc" answered with id 42 becomes row "42".
            if (pendingOperation.operation == "CREATE" || pendingOperation.operation == "DELETE") {
                db.deleteEntityById(activeKeyPrefix, uiId)
            }

            if (pendingOperation.operation == "UPDATE") {
                // An UPDATE keeps its row and only clears the pending state; the server response
                // then overwrites its data.
                db.clearPendingState(activeKeyPrefix, uiId)
            }

            serverResponse?.let {
                // force defaults to true here, unlike upsertSyncedEntities.
                saveEntityData(it, it.id.toString(), readSerializer)
            }

        }
    }

    /**
     * The state is stored as JSON and decoded back in toChangeRecord.
     */
    fun updateChangeState(uiId: String, state: ChangeState): QueryResult<Long>? = runIfStarted {
        db.updateChangeState(
            json.encodeToString(ChangeState.serializer(), state),
            activeKeyPrefix,
            uiId
        )
    }

    fun permanentlyRemove(uiId: String): QueryResult<Long>? = runIfStarted {
        db.deleteEntityById(activeKeyPrefix, uiId)
    }

    override suspend fun saveLastRefreshTimestamp(timestamp: Long) {
        // The timestamp is stored as text under the "last_refresh" metadata key of this prefix.
        runIfStarted {  db.insertOrReplaceMetadata(activeKeyPrefix, "last_refresh", timestamp.toString()) }
    }

    /**
     * Returns 0 when the storage is not started, no value is stored, or the stored text is not a
     * number; 0 is also the value RefreshPolicy treats as never refreshed.
     */
    override suspend fun loadLastRefreshTimestamp(): Long {
        return runIfStarted {
            db.selectMetadata(activeKeyPrefix, "last_refresh")
                .executeAsOneOrNull()?.toLongOrNull() ?: 0L
        }?: 0L

    }

    //HELPERS

    private fun toR(dataJson: String): R = json.decodeFromString(readSerializer, dataJson)

    private fun toW(dataJson: String): W = json.decodeFromString(writeSerializer, dataJson)

    private suspend fun toCacheItem(dataJson: String,uiId: String,isPendingEdit:Long): CacheItem<R> {

        // 1 marks a row whose data_json is W JSON with a pending edit; any other value is read as
        // synced R JSON.
        return when (isPendingEdit) {
            1L -> {
                val writeEntity = toW(dataJson)
                val readEntityFromWrite = convert(writeEntity)
                CacheItem.Local(readEntityFromWrite, uiId)
            }
            else -> CacheItem.Synced(toR(dataJson))
        }

    }

    private suspend fun SelectVisiblePaginatedWithStatus.toCacheItem(): CacheItem<R> {
        return toCacheItem(this.data_json, this.ui_id, this.is_pending_edit)
    }

    /**
     * Maps a pending row back to a ChangeRecord, reversing the string and JSON encoding used by
     * savePendingChange.
     */
    private fun SelectAllPendingWithEntity.toChangeRecord(): ChangeRecord<W> {
        val operation = when (this.operation) {
            "UPDATE" -> ChangeOperation.UPDATE(json.decodeFromString(writeSerializer, this.data_json))// Zde je data správný typ
            "CREATE" -> ChangeOperation.CREATE(json.decodeFromString(writeSerializer, this.data_json)) // Zde je data správný typ
            "DELETE" -> ChangeOperation.DELETE(this.ui_id.toLongOrNull() ?: -1) // Data nejsou, předáme ID
            else -> error("Unknown operation: ${this.operation}")
        }
        val sessionType = when (this.token_type) {
            "PRIMARY" -> SessionTokenType.PRIMARY
            "SECONDARY" -> SessionTokenType.SECONDARY
            else -> error("Unknown token type: ${this.token_type}")
        }
        // A null user_id becomes DeferredId.None, a null timestamp becomes the current time and a
        // null state becomes Pending.
        val userid: DeferredId = this.user_id?.let { json.decodeFromString(DeferredId.serializer(),it) } ?: DeferredId.None
        val timestamp = this.timestamp ?: System.currentTimeMillis()
        val state = this.change_state?.let { json.decodeFromString(ChangeState.serializer(),it) } ?: ChangeState.Pending
        return ChangeRecord(
            uiId = this.ui_id,
            operation = operation,
            tokenType = sessionType,
            userId = userid,
            timestamp = timestamp,
            state = state
        )

    }

    //SQL CODE

    private fun <T: Indexable> saveEntityData(
        entity: T,
        uiId: String,
        serializer: KSerializer<T>,
        force: Boolean = true
    ) {
        // The local name shadows the json property; from here on, json is the encoded text.
        val json = json.encodeToString(serializer, entity)

        // Two-step upsert: the insert only adds a missing row, and the update below then writes
        // the new data, gated by force.
        db.insertOrIgnoreEntity(
            storage_key = activeKeyPrefix,
            ui_id = uiId,
            data_json = json,
            search_key = entity.searchKey,
            sort_key = entity.sortKey
        )

        db.updateEntityData(
            data_json = json,
            search_key = entity.searchKey,
            sort_key = entity.sortKey,
            storage_key = activeKeyPrefix,
            ui_id = uiId,
            force = if (force) 1 else 0
        )

    }


    /**
     * Records the operation, token type, user and state on the row identified by uiId, with user
     * and state stored as JSON.
     */
    private fun savePendingChange(
        uiId: String,
        op: String,
        tokenType: String,
        user: DeferredId,
        state: ChangeState = ChangeState.Pending,
        timestamp: Long = System.currentTimeMillis()
    ) = db.setPendingState(
        operation = op,
        token_type = tokenType,
        user_id = json.encodeToString(DeferredId.serializer(), user),
        change_state = json.encodeToString(ChangeState.serializer(), state),
        timestamp = timestamp,
        storage_key = activeKeyPrefix,
        ui_id = uiId
    )
}

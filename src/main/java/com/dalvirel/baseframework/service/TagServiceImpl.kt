/*
 * Exposes the person and evaluation tags from two read-only repositories as flows of plain
 * entities, and passes through their sync status and refresh calls. A collector launched at
 * construction keeps both lists merged in memory. rebuildTagHierarchy reads that snapshot
 * synchronously to nest a leaf tag along its path.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch


class TagServiceImpl(
    private val personTagRepository: ReadOnlyRepository<Tag>,
    private val evaluationTagRepository: ReadOnlyRepository<Tag>
) : TagService {

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the scope, and nothing here
     * cancels it, so the collector runs as long as the scope lives.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Latest person and evaluation tags combined, used to rebuild tag hierarchies
    private var _tagsCache: List<Tag> = emptyList()

    override val personTags: Flow<List<Tag>> =
        personTagRepository.all.map { it -> it.map { it.entity } }

    override val evaluationTags: Flow<List<Tag>> =
        evaluationTagRepository.all.map { it -> it.map { it.entity } }

    init {
        scope.launch {
            // combine waits until both flows have emitted once, so the cache stays empty until
            // then; after that, every emission from either side replaces it with the person tags
            // followed by the evaluation tags.
            personTags.combine(evaluationTags) { p, e -> p + e }
                .collect { _tagsCache = it }
        }
    }

    override val personTagsSyncStatus: Flow<SyncStatus> =
        personTagRepository.syncStatus

    override val evaluationTagsSyncStatus: Flow<SyncStatus> =
        evaluationTagRepository.syncStatus

    override suspend fun refreshPersonTags(): Outcome<Unit> {
        log.info { "Refreshing person primary tags from remote server" }
        return personTagRepository.refresh()
    }

    override suspend fun refreshEvaluationTags(): Outcome<Unit> {
        log.info { "Refreshing evaluation tags from remote server" }
        return evaluationTagRepository.refresh()
    }

    override fun rebuildTagHierarchy(leafTag: Tag): Tag {
        val path = Tag.findPathToLeaf(_tagsCache, leafTag.id)
        // If no path is found, the leaf is returned unchanged instead of failing.
        return if (path != null) {
            Tag.setupNestedStructure(path)
        } else {
            leafTag
        }
    }
}

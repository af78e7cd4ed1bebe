/*
 * Builds Koin singleton definitions for read-only tag repositories, one per TagRepoType.
 * tagRepoFactory wraps a type-specific TagApi call in a data source and passes it to
 * createReadOnly with organization-scoped storage and a periodic refresh policy. Module.single
 * then registers that definition under the type itself, so each type gets its own repository.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.network.TagApi
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.createReadOnly
import kotlin.time.Duration.Companion.hours
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun tagRepoFactory(
    type: TagRepoType
): RepositoryFactory<ReadOnlyRepository<Tag>> =
    object : RepositoryFactory<ReadOnlyRepository<Tag>> {

        // Using the type as the qualifier lets several tag repositories live in one module, each
        // looked up by its own TagRepoType.
        override val qualifier = type

        override val definition: Function2<Scope, ParametersHolder, ReadOnlyRepository<Tag>> =
            { scope, _ ->
                val serializer = Tag.serializer()

                // The TagApi call is selected by [type].
                val dataSource = object : ReadOnlyDataSource<Tag> {
                    override suspend fun getAll(
                        personId: Long?,
                        onProgress: (completed: Int, total: Int) -> Unit,
                    ): Outcome<List<Tag>> {
                        // TagApi is resolved from the scope on each fetch, not once when the
                        // repository is built.
                        val tagApi = scope.get<TagApi>()
                        return type.apiCall(tagApi)
                    }
                }

                scope.createReadOnly(
                    serializer = serializer,
                    remoteDataSource = dataSource,
                    bindTo = StorageScope.ORGANIZATION,
                    refreshPolicy = RefreshPolicy(
                        refreshOnStart = true,
                        periodicInterval = 6.hours,
                        tokenType = SessionTokenType.PRIMARY,
                    ),
                    qualifier = type,
                )
            }
    }

/**
 * Overloads Koin's single so a module can register a tag repository from just its type; the
 * qualifier and definition both come from the same factory, so they always match.
 */
fun Module.single(tagRepoType: TagRepoType) {
    val factory = tagRepoFactory(tagRepoType)
    val definition = factory.definition
    single(qualifier = factory.qualifier, definition = definition)
}

/*
 * Serializable pair naming a repository type and an optional deferred user id.
 */
package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.Serializable

@Serializable
data class RepoDescriptor(
    val repoType: RepoType,
    val userId: DeferredId = DeferredId.None,
)

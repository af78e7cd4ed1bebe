/*
 * Serializable id and name, both defaulting to null, so either JSON key may be absent.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class Discipline(
    var id: Long? = null,
    var name: String? = null
)

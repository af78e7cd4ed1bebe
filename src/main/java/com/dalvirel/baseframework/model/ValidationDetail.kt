/*
 * Serializable code-and-detail record; attr is optional and defaults to null.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class ValidationDetail(
    val code:String,
    val detail:String,
    val attr:String? = null
)

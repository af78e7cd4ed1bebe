/*
 * Serializable pair of an optional id and url, each defaulting to null when absent.
 */
package com.dalvirel.baseframework.network

import kotlinx.serialization.Serializable

@Serializable
data class OfflineAsset(val id: Long? = null, val url: String? = null)

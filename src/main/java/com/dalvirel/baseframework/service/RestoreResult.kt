/*
 * Holds two restore counts; assetsRestored is zero unless a caller passes it.
 */
package com.dalvirel.baseframework.service

data class RestoreResult(
    val entriesRestored: Int,
    val assetsRestored: Int = 0,
)

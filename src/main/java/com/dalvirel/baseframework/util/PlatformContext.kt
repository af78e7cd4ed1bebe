package com.dalvirel.baseframework.util

import android.content.Context
import korlibs.io.android.withAndroidContext
import org.koin.java.KoinJavaComponent

/**
 * Runs [block] with the application Context installed for korlibs I/O (resolved through Koin).
 */
suspend fun <T> withPlatformContext(block: suspend () -> T): T =
    withAndroidContext(KoinJavaComponent.get(Context::class.java)) { block() }

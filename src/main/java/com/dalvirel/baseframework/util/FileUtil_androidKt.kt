package com.dalvirel.baseframework.util

import android.content.Context
import java.io.File
import org.koin.java.KoinJavaComponent

/**
 * Resolves Context lazily through Koin, so one must be registered. The return type is Any, though
 * a File is always returned.
 */
fun getCacheFile(filename: String): Any {
    val context: Context by KoinJavaComponent.inject(Context::class.java)

    //if the filename has a leading "/", like a full canonical file path,
    // only its name is kept inside the cache dir
    if (filename.startsWith("/")) {
        return File(context.cacheDir, File(filename).name)
    }

    //else, just return the file
    return File(context.cacheDir, filename)
}

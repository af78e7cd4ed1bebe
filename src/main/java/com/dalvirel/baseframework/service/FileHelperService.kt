/*
 * Holds a shared base path, which must be set first, and derives a cache directory under it,
 * created on demand.
 */
package com.dalvirel.baseframework.service

import java.io.File

object FileHelperService {

    var filesDir: String = ""

    fun getCacheDir(): String {
        val cachePath = "$filesDir/cache/"
        if (!File(cachePath).exists()) {
            File(cachePath).mkdirs()
        }
        return cachePath
    }
}

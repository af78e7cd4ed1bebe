/*
 * Exposes the asset directory in two ways: as a virtual file resolved through the ambient Android
 * context, or as a path string built from a context passed in.
 */
package com.dalvirel.activityframework.model

import android.content.Context
import korlibs.io.android.androidContext
import korlibs.io.file.VfsFile
import korlibs.io.file.std.applicationVfs

suspend fun getAssetsFolder(): VfsFile {
    // Assets live under the app's private files directory, in dalvirel/assets.
    return applicationVfs[androidContext()
        .filesDir.absolutePath + "/dalvirel/assets/"]
}

fun getAssetsFolderString(extra: Any): String {
    // An extra that is not a Context makes this cast throw.
    return (extra as Context)
        .filesDir.absolutePath + "/dalvirel/assets/"
        ?: throw Exception("Please set the android context")
}

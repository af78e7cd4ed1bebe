// Stand-in for KorGE 5's korlibs.io.file.readAsSyncStream (missing from the served korio 4.0.10).
@file:JvmName("KorgeVfsFileSyncKt")

package korlibs.io.file

import korlibs.io.stream.SyncStream
import korlibs.io.stream.openSync

suspend fun VfsFile.readAsSyncStream(): SyncStream = readAll().openSync()

/*
 * Pairs a backup file with its parsed metadata and byte size for listing.
 */
package com.dalvirel.baseframework.service

import korlibs.io.file.VfsFile

data class BackupListItem(val file: VfsFile,
                          val metadata: BackupMetadata,
                          val sizeBytes: Long)

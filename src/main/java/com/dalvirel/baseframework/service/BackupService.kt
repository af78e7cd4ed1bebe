package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.result.Outcome

import korlibs.io.file.VfsFile

/**
 * Service interface for backing up and restoring the app state.
 */
interface BackupService {

    /**
     * Create a fresh backup.
     *
     * Returns the [VfsFile] for the resulting backup on success.
     */
    suspend fun backup(type: BackupType): Outcome<VfsFile>

    /**
     * List backups available in [directory].
     */
    suspend fun listBackups(directory: VfsFile): Outcome<List<BackupListItem>>

    /**
     * Read a backup's metadata.
     */
    suspend fun inspect(source: VfsFile): Outcome<BackupMetadata>

    /**
     * Restore from the backup in [source]. Returns details about the restore
     * on success.
     */
    suspend fun restore(source: VfsFile, userKey: String?): Outcome<RestoreResult>

}

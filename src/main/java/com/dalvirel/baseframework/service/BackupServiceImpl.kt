/*
 * Writes and reads single-file app backups made of three sections: a binary header with version,
 * flags, creation time and JSON stats, then a length-prefixed database payload, then an
 * uncompressed ZIP of local asset files. backup exports the entries through the exporter and
 * encrypts the payload when the type has a key. It gathers the asset files those entries
 * reference, then streams the three sections to a temp file in that order. restore reads the same
 * stream strictly in sequence, so each step relies on the one before leaving the stream at the
 * next section. inspect and listBackups read only the header of each file.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSerializer
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.localFileName
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.getSmartSyncJson
import com.dalvirel.baseframework.smartsync.infra.BackupEntry
import com.dalvirel.baseframework.smartsync.infra.BackupEntryType
import com.dalvirel.baseframework.smartsync.infra.DatabaseExporterImpl
import com.dalvirel.baseframework.smartsync.infra.toStats
import korlibs.io.file.VfsFile
import korlibs.io.file.baseName
import korlibs.io.file.std.localVfs
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream


/**
 * backup and restore return BackupError subtypes unchanged as failures, and wrap any other
 * exception as IoError.
 */
class BackupServiceImpl(
    private val cryptoService: CryptoService,
    private val assetsService: AssetsService
) : BackupService {

    /**
     * The same exporter produces the JSON payload, imports it on restore, and encodes and decodes
     * the stats stored in the header.
     */
    private val databaseExporter = DatabaseExporterImpl()

    companion object {
        // Written into every header and required to match exactly on read, so a file with any
        // other version counts as an invalid header.
        private const val VERSION = 3
        // Four ASCII characters, so MAGIC.length also equals its encoded byte count, which
        // fixedHeaderSize and buildHeader both rely on.
        private const val MAGIC = "SNBK"
        private const val BUFFER_SIZE = 1024 * 1024 // 1MB buffer
        // Bits in the single flags byte: an encrypted manual backup writes 0x01, an automatic one
        // 0x02 and a plain manual one 0.
        private const val FLAG_ENCRYPTED = 0x01
        private const val FLAG_AUTOMATIC = 0x02
    }

    /**
     * 4 + 4 + 1 + 8 = 17 bytes; callers add the 4-byte stats length separately, giving 21 bytes
     * before the stats JSON.
     */
    private val fixedHeaderSize get() = MAGIC.length + 4 + 1 + 8 // magic + version + flags + timestamp

    override suspend fun backup(type: BackupType): Outcome<VfsFile> {
        return try {
            log.info { "backup: starting" }
            val timestamp = Clock.System.now().toEpochMilliseconds()

            // 1. Calculate stats and data
            val entries = databaseExporter.exportBackup()
            val jsonString = databaseExporter.encodeEntries(entries)
            var dataToPack = jsonString.encodeToByteArray()
            log.debug { "backup: exported ${entries.size} entries" }

            // 2. Handle encryption
            val userKey = type.userKeyOrNull
            // Only the payload is encrypted; the header stats and the asset ZIP are written as
            // they are, which is why inspect needs no key.
            if (userKey != null) {
                dataToPack = cryptoService.encryptWithKey(dataToPack, userKey)
            }
            log.debug { "backup: payload ready, ${dataToPack.size} bytes" }

            // 3. Pre-scan: collect local asset files (before writing anything)
            val assetFiles = collectLocalAssetFiles(entries)
            log.debug { "backup: found ${assetFiles.size} local assets" }

            // 4. Build header
            var flags = 0
            // An automatic type never carries a key, so at most one of these bits is set.
            if (type.isEncrypted) flags = flags or FLAG_ENCRYPTED
            if (type.isAutomatic) flags = flags or FLAG_AUTOMATIC

            // The asset count comes from the pre-scan, so the stats in the header hold the number
            // of files actually found on disk, not the exporter's own count.
            val assetCount = assetFiles.size
            val updatedStats = entries.toStats().copy(assetCount = assetCount)
            val header = buildHeader(flags, timestamp, databaseExporter.encodeStats(updatedStats))

            // 5. Generate file path
            val backupFile = File(System.getProperty("java.io.tmpdir"), "backup_${timestamp}.snbk")
            // The file goes to the JVM temp directory and is named by timestamp; its .snbk
            // extension is what listBackups filters on.
            log.debug { "backup: writing to ${backupFile.absolutePath}" }

            // 6. Write everything with streaming
            BufferedOutputStream(FileOutputStream(backupFile), 8192).use { output ->
                // Write header
                output.write(header)

                // Write payload size and data
                output.writeInt(dataToPack.size)
                // restore reads the 4-byte big-endian size right after the header, then exactly
                // that many bytes, then hands the rest of the stream to the ZIP reader.
                output.write(dataToPack)
                log.trace { "backup: header + payload written" }

                // Stream ZIP directly
                streamAssetsZip(output, assetFiles)
                log.trace { "backup: ZIP written, ${assetFiles.size} assets" }

                output.flush()
            }

            Outcome.Success(localVfs(backupFile.absolutePath))
        } catch (e: BackupError) {
            // BackupError is caught first so its own subtype reaches the caller instead of a
            // generic IoError.
            Outcome.Failure(e)
        } catch (e: Exception) {
            Outcome.Failure(BackupError.IoError(e.message ?: "Unknown error"))
        }
    }

    override suspend fun restore(source: VfsFile, userKey: String?): Outcome<RestoreResult> {
        return try {
            log.info { "restore: starting from ${source.path}" }

            // Checked before opening, so a missing file gives FileNotFound rather than an IoError
            // from FileInputStream.
            if (!source.exists())
                return Outcome.Failure(BackupError.FileNotFound("File not found: ${source.path}"))

            BufferedInputStream(FileInputStream(File(source.path)), 8192).use { input ->

                val metadata = parseHeaderFromStream(input)
                    ?: return Outcome.Failure(BackupError.CorruptData("Invalid backup header"))
                log.debug { "restore: header parsed, encrypted=${metadata.isEncrypted}, stats=${metadata.stats}" }

                val sizeBytes = ByteArray(4)
                input.read(sizeBytes)
                // Big-endian decode: the bytes 00 00 10 00 give a payload size of 4096.
                val payloadSize = sizeBytes.decodeInt(0)
                // A negative size, or one larger than the bytes the stream reports as available,
                // marks the file corrupt before the array is allocated.
                if (payloadSize < 0 || payloadSize > input.available())
                    return Outcome.Failure(BackupError.CorruptData("Invalid payload size"))

                var payload = ByteArray(payloadSize)
                input.read(payload)
                log.debug { "restore: payload read, $payloadSize bytes" }

                // Every decryption exception is reported as InvalidKey, so a wrong key and damaged
                // ciphertext look the same to the caller.
                if (metadata.isEncrypted) {
                    if (userKey == null) return Outcome.Failure(BackupError.InvalidKey("Backup is encrypted but no key provided"))
                    payload = try {
                        cryptoService.decryptWithKey(payload, userKey)
                    } catch (e: Exception) {
                        return Outcome.Failure(BackupError.InvalidKey("Wrong key or corrupted data"))
                    }
                }

                // Entries are imported before any asset is extracted, so if the import throws,
                // extraction never starts.
                val importedCount = databaseExporter.importFromJson(payload.decodeToString())
                log.debug { "restore: $importedCount entries imported" }

                // The stream now sits at the ZIP section; a backup without assets has no ZIP
                // bytes, and extraction finds no entry and returns 0.
                val assetsRestored = extractAssetsFromStream(input)
                log.debug { "restore: $assetsRestored assets extracted" }
                log.info { "restore: completed successfully" }

                Outcome.Success(RestoreResult(importedCount, assetsRestored))
            }
        } catch (e: BackupError) {
            Outcome.Failure(e)
        } catch (e: Exception) {
            Outcome.Failure(BackupError.IoError(e.message))
        }
    }

    /**
     * Reads only the header, never the payload, so it works on encrypted backups without a key;
     * any exception, BackupError included, comes back as IoError.
     */
    override suspend fun inspect(source: VfsFile): Outcome<BackupMetadata> {
        return try {
            if (!source.exists()) {
                return Outcome.Failure(BackupError.FileNotFound("File not found: ${source.path}"))
            }

            BufferedInputStream(FileInputStream(File(source.path)), 8192).use { input ->
                val metadata = parseHeaderFromStream(input)
                    ?: return Outcome.Failure(BackupError.CorruptData("Invalid backup header"))
                Outcome.Success(metadata)
            }
        } catch (e: Exception) {
            Outcome.Failure(BackupError.IoError(e.message))
        }
    }

    override suspend fun listBackups(directory: VfsFile): Outcome<List<BackupListItem>> {
        return try {
            val backupFiles = directory.listSimple().filter { it.baseName.endsWith(".snbk") }

            // Files whose header fails to parse are dropped, and the rest are ordered newest first
            // by the header timestamp.
            val items = backupFiles.mapNotNull { file ->
                when (val metadataResult = inspect(file)) {
                    is Outcome.Success -> BackupListItem(file, metadataResult.data, file.size())
                    else -> null // Skip invalid backups
                }
            }.sortedByDescending { it.metadata.createdAt }

            Outcome.Success(items)
        } catch (e: Exception) {
            Outcome.Failure(BackupError.IoError(e.message))
        }
    }

    // region Helpers

    /** Builds the fixed header bytes: magic + version + flags + timestamp + statsLength + statsJson. */
    private fun buildHeader(flags: Int, timestamp: Long, statsJson: String): ByteArray {
        val statsBytes = statsJson.encodeToByteArray()
        // 17 fixed bytes, 4 for the stats length, then the stats; a 100-byte stats string gives a
        // 121-byte header.
        val header = ByteArray(fixedHeaderSize + 4 + statsBytes.size)
        var offset = 0

        // Each put helper returns the next offset, so the fields are packed in the order
        // parseHeader reads them.
        MAGIC.encodeToByteArray().copyInto(header, offset); offset += MAGIC.length
        offset = header.putInt(VERSION, offset)
        header[offset] = flags.toByte(); offset += 1
        offset = header.putLong(timestamp, offset)
        offset = header.putInt(statsBytes.size, offset)
        statsBytes.copyInto(header, offset)

        return header
    }

    /**
     * Parses the fixed header from a byte array.
     * Returns the metadata and the number of bytes consumed, or null if invalid.
     */
    private fun parseHeader(data: ByteArray): Pair<BackupMetadata, Int>? {
        val reader = ByteArrayReader(data)

        // Needs the 21 bytes for the fixed fields and the stats length up front, so none of the
        // fixed reads can run past the array.
        if (reader.remaining() < fixedHeaderSize + 4) return null

        val magic = reader.readBytes(MAGIC.length).decodeToString()
        if (magic != MAGIC) return null

        val version = reader.readInt()
        if (version != VERSION) return null

        val flagsByte = reader.readByte()
        val timestamp = reader.readLong()
        val statsLength = reader.readInt()

        val isEncrypted = (flagsByte and FLAG_ENCRYPTED) != 0
        val isAutomatic = (flagsByte and FLAG_AUTOMATIC) != 0

        // The stats length comes from the file, so it is checked against the bytes left before
        // slicing.
        if (statsLength < 0 || reader.remaining() < statsLength) return null
        val statsJson = reader.readBytes(statsLength).decodeToString()
        val stats = databaseExporter.decodeStats(statsJson)

        // The automatic bit wins if both bits are set; the key is not in the file, so an encrypted
        // backup comes back as Enabled() with no key given.
        val type = when {
            isAutomatic -> BackupType.Automatic
            isEncrypted -> BackupType.Manual(BackupEncryption.Enabled())
            else -> BackupType.Manual(BackupEncryption.Disabled)
        }
        // The second value is the total number of header bytes consumed; parseHeaderFromStream
        // keeps only the metadata.
        return Pair(
            BackupMetadata(
                version = version,
                createdAt = timestamp,
                type = type,
                stats = stats
            ),
            reader.offset
        )
    }

    /**
     * Parses the fixed header from an InputStream, consuming exactly the header bytes.
     * Assumes the stream is positioned at the start of the file.
     */
    private fun parseHeaderFromStream(input: InputStream): BackupMetadata? {
        // The 21 fixed bytes are read first, because the stats length at offset 17 decides how
        // many more bytes to take.
        val fixedBytes = ByteArray(fixedHeaderSize + 4) // +4 for statsLength int
        val bytesRead = input.read(fixedBytes)
        if (bytesRead < fixedBytes.size) return null

        val statsLength = fixedBytes.decodeInt(fixedHeaderSize)
        // Same guard as the payload size in restore: a negative length, or one larger than the
        // bytes reported available, means no metadata.
        if (statsLength < 0 || statsLength > input.available()) return null
        val statsBytes = ByteArray(statsLength)
        if (input.read(statsBytes) < statsLength) return null

        // The bytes are rejoined so parseHeader can check magic and version; afterwards the stream
        // sits at the payload size field.
        val headerBytes = fixedBytes + statsBytes
        return parseHeader(headerBytes)?.first
    }

    /**
     * Sequential cursor over header bytes, inner so it can use the outer private decodeInt; each
     * read advances offset, so calls must follow buildHeader's field order.
     */
    private inner class ByteArrayReader(val data: ByteArray) {
        var offset = 0

        fun readInt(): Int {
            val result = data.decodeInt(offset)
            offset += 4
            return result
        }

        fun readLong(): Long {
            val result = ByteBuffer.wrap(data, offset, 8).long
            offset += 8
            return result
        }

        /**
         * Masked to 0..255 so a flags byte with its high bit set is not negative when tested
         * against the flag constants.
         */
        fun readByte(): Int {
            return (data[offset++].toInt() and 0xFF)
        }

        fun readBytes(n: Int): ByteArray {
            val result = data.copyOfRange(offset, offset + n)
            offset += n
            return result
        }

        fun remaining() = data.size - offset
    }

    /**
     * ByteBuffer is big-endian by default, so 00 00 00 15 decodes to 21; every int and long in the
     * format uses that order.
     */
    private fun ByteArray.decodeInt(offset: Int): Int {
        return ByteBuffer.wrap(this, offset, 4).int
    }

    private fun Int.encode(): ByteArray {
        return ByteBuffer.allocate(4).putInt(this).array()
    }

    private fun ByteArray.putInt(value: Int, offset: Int): Int {
        val bytes = value.encode()
        bytes.copyInto(this, offset)
        return offset + 4
    }

    private fun ByteArray.putLong(value: Long, offset: Int): Int {
        val bytes = ByteBuffer.allocate(8).putLong(value).array()
        bytes.copyInto(this, offset)
        return offset + 8
    }

    private fun OutputStream.writeInt(value: Int) {
        write(value.encode())
    }

    /**
     * Depth-first walk over any JSON tree. An object holding a _localAsset key is decoded as a
     * whole Asset and not searched further; a failed decode or a non-local source yields nothing,
     * and other objects and arrays are searched through all their children.
     */
    private fun findLocalAssetsInJson(element: JsonElement): List<Asset> = when (element) {
        is JsonObject -> {
            if ("_localAsset" in element) {
                try {
                    val asset = getSmartSyncJson().decodeFromJsonElement(AssetSerializer, element)
                    if (asset.source is AssetSource.Local) listOf(asset) else emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                element.values.flatMap { findLocalAssetsInJson(it) }
            }
        }

        is JsonArray -> element.flatMap { findLocalAssetsInJson(it) }
        else -> emptyList()
    }

    // endregion

    // region Streaming

    /**
     * Collects local asset files referenced by activity settings entries in the database.
     */
    private suspend fun collectLocalAssetFiles(entries: List<BackupEntry>): List<Pair<String, File>> {
        val assetsDir = assetsService.getAssetsDirectory()

        // Only entries whose storage key contains the activity settings storage name are scanned.
        // Deduplicating by localId keeps one file per asset; the cast holds because the walk
        // returns only Local sources.
        val uniqueAssets = entries
            .filter { BackupEntryType.ACTIVITY_SETTINGS.getStorageName() in it.storageKey }
            .flatMap { findLocalAssetsInJson(it.dataJson) }
            .distinctBy { (it.source as AssetSource.Local).localId }

        // Assets with no local file name, or whose file is absent from the assets directory, are
        // left out instead of failing the backup; the name becomes the ZIP entry name.
        return uniqueAssets.mapNotNull { asset ->
            val localFileName = asset.localFileName ?: return@mapNotNull null
            val file = File(assetsDir.get(localFileName).path)
            if (file.exists()) localFileName to file else null
        }
    }

    /** Writes assets as a ZIP stream directly to the output. Returns count of added files. */
    private fun streamAssetsZip(
        output: OutputStream,
        assetFiles: List<Pair<String, File>>
    ): Int {
        // With no assets nothing is written after the payload, not even an empty ZIP.
        if (assetFiles.isEmpty()) return 0
        var count = 0
        // Closing the ZipOutputStream writes the ZIP trailer and also closes the stream passed in,
        // so this must be the last section written.
        ZipOutputStream(output).use { zos ->
            zos.setLevel(0) // No compression
            assetFiles.forEach { (name, file) ->
                zos.putNextEntry(ZipEntry(name))
                file.inputStream().use { input -> input.copyTo(zos, bufferSize = BUFFER_SIZE) }
                zos.closeEntry()
                count++
            }
        }
        return count
    }

    /** Extracts assets from a ZIP stream directly to the assets directory. Returns count of new files. */
    private suspend fun extractAssetsFromStream(input: InputStream): Int {
        val assetsDir = assetsService.getAssetsDirectory()
        // The canonical form resolves dot segments and links, so the containment test below
        // compares real paths.
        val assetsRoot = File(assetsDir.path).canonicalFile

        var count = 0
        ZipInputStream(input).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val file = File(assetsDir.get(entry.name).path)
                // Entries resolving outside the assets directory are skipped
                if (file.canonicalPath.startsWith(assetsRoot.path + File.separator) && !file.exists()) {
                    file.outputStream().use { output -> zis.copyTo(output, bufferSize = BUFFER_SIZE) }
                    count++
                }
                // Skipped entries are closed too, so nextEntry moves past their data.
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
        return count
    }

    // endregion
}

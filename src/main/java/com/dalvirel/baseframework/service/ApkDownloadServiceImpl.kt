package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.ApplicationUpdate
import com.dalvirel.baseframework.network.DownloadStatusState
import java.io.IOException
import java.security.MessageDigest
import korlibs.io.file.VfsFile
import korlibs.io.file.VfsOpenMode
import korlibs.io.file.baseName
import korlibs.io.file.std.tempVfs
import korlibs.io.stream.read


/**
 * A service that manages the download of an APK to a temporary location and verifies its
 * integrity using a SHA-256 checksum.
 *
 * The temporary file is deleted when the checksum does not match or when verification fails
 * with an I/O error. It does NOT clean up the successfully downloaded file.
 */

class ApkDownloadServiceImpl(private val downloadService: DownloadService) : ApkDownloadService {

  /**
   * Downloads the APK file from the specified path and verifies its checksum.
   *
   * @param update The application update metadata, including the APK's download URL and checksum.
   * @param callback A suspend function to be called with state updates throughout the process.
   */
  override suspend fun downloadAndVerifyApk(
    update: ApplicationUpdate,
    callback: suspend (ApkDownloadState) -> Unit
  ) {

    val apkFileName = "${update.packageName}-${update.versionCode}.apk"
    log.info { "Starting download and verification for $apkFileName" }

    // Use a temporary file for the download. It is deleted if verification fails.
    val tempApkFile = tempVfs["temp_$apkFileName"]
    // Removes a file left by an earlier attempt so that none of its bytes mix into this download
    // and change the checksum.
    if (tempApkFile.exists()) {
      tempApkFile.delete()
    }

    log.info { "Starting download from URL: ${update.apkFilePath} to ${tempApkFile.path}" }
    var currentBytes = 0L
    downloadService.download(update.apkFilePath) { status ->
      when (status.state) {
        DownloadStatusState.SCHEDULED -> {
          // Later chunks are written at currentBytes, so after a reschedule the file is written
          // again from offset 0.
          currentBytes = 0
        } // Reset the byte counter on scheduling
        DownloadStatusState.STARTED -> {
          // Provide the total size to the callback for immediate UI feedback.
          callback(ApkDownloadState.Started(apkFileName, status.totalBytes))
        }

        DownloadStatusState.DOWNLOADING -> {
          try {
            // Write the current chunk at the current offset of the temporary file.
            log.trace { "Writing chunk of ${status.chunk.size} bytes to ${tempApkFile.path}" }
            // Each chunk is written at the sum of the earlier chunk sizes, so chunks must arrive
            // in order. For example, chunks of 8192 and then 4096 bytes land at offsets 0 and
            // 8192.
            tempApkFile.writeChunk(status.chunk, currentBytes, false)
            currentBytes += status.chunk.size

            // Calculate the fraction complete.
            val downloadedSize = currentBytes.toFloat()
            // The fraction runs from 0 to 1. For example, 3000 of 12000 bytes gives 0.25.
            val percentage = downloadedSize / status.totalBytes
            callback(ApkDownloadState.Downloading(percentage))

          } catch (e: IOException) {
            log.error(e) { "Error writing chunk to file: ${e.message}" }
            callback(
              ApkDownloadState.Error(ApkDownloadErrorType.IO_ERROR_DOWNLOAD, tempApkFile.baseName)
            )
          }
        }

        DownloadStatusState.FINISHED -> {
          log.info { "Download finished for $apkFileName. Verifying checksum..." }
          callback(ApkDownloadState.Verifying)
          // Verify the checksum now that the file is complete.
          try {
            val calculatedChecksum = calculateSha256(tempApkFile)

            // The comparison is exact and case-sensitive, so update.checksum must be lowercase hex
            // to match the result of calculateSha256.
            if (calculatedChecksum == update.checksum) {
              log.info { "Checksum verified for $apkFileName" }
              // Success! Pass the temporary file to the main application.
              callback(ApkDownloadState.Finished(tempApkFile))
            } else {
              log.error {
                "Checksum mismatch for $apkFileName. Expected: ${update.checksum}, Calculated: $calculatedChecksum"
              }
              tempApkFile.delete() // Delete the corrupted file.
              callback(
                ApkDownloadState.Error(ApkDownloadErrorType.CHECKSUM_MISMATCH, apkFileName)
              )
            }
          } catch (e: IOException) {
            log.error(e) { "I/O error while verifying file: ${e.message}" }
            // Verification failed partway through, so the file is removed rather than handed on
            // unchecked.
            tempApkFile.delete()
            callback(ApkDownloadState.Error(ApkDownloadErrorType.IO_ERROR_VERIFY, apkFileName))
          }
        }

        DownloadStatusState.ERROR -> {
          log.error { "Download failed for resource: ${status.resource}" }
          callback(ApkDownloadState.Error(ApkDownloadErrorType.NETWORK_ERROR, apkFileName))
        }

      }
    }

  }

  /**
   * Calculates the SHA-256 hash of a given VfsFile.
   *
   * @param file The file to hash.
   * @return The lowercase hexadecimal string representation of the checksum.
   */
  override suspend fun calculateSha256(file: VfsFile): String {
    log.debug { "Calculating SHA-256 for file: ${file.path}" }
    val messageDigest = MessageDigest.getInstance("SHA-256")
    val bufferSize = 1024 * 8 // 8KB buffer

    // Open the file in read-only binary mode
    val fileStream = file.open(VfsOpenMode.READ)

    try {
      val buffer = ByteArray(bufferSize)
      var bytesRead: Int

      // Read the file in chunks and update the digest
      while (fileStream.read(buffer).also { bytesRead = it } != -1) {
        messageDigest.update(buffer, 0, bytesRead)
      }
    } finally {
      fileStream.close() // Ensure the file stream is always closed
    }

    // Get the resulting hash bytes and convert to a hex string
    val hashBytes = messageDigest.digest()
    // Each byte becomes exactly two lowercase hex digits, including negative bytes, so a byte of
    // -1 gives "ff". The 32-byte digest gives 64 characters.
    val hashHexString = hashBytes.joinToString("") { byte -> "%02x".format(byte) }
    log.debug { "SHA-256 for ${file.path} is $hashHexString" }

    return hashHexString
  }
}

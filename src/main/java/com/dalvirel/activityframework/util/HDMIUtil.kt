/*
 * Detects whether an HDMI sink is connected and builds an identifier for it from its EDID, reading
 * Linux sysfs files. Connection checks try a switch state file first, then the DRM connector
 * directories. The connected DRM directory that is found is cached and shared by both public
 * calls. The ID comes from that directory's edid file or, when no connector is found, from a hex
 * dump in a display debug file. Both public methods suspend and run the blocking file reads on the
 * IO dispatcher, and they report failures as fixed error strings instead of exceptions.
 */
package com.dalvirel.activityframework.util

import android.util.Log
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HDMIUtil {
    private const val TAG = "HDMIUtil"
    private const val EDID_ERROR = "EDID_ERROR"
    private const val EDID_NOT_FOUND = "EDID_NOT_FOUND"

    /**
     * Last connector directory seen as connected. Its status is rechecked before each reuse, and
     * it is left unchanged when a rescan finds nothing.
     */
    private var cachedActiveConnector: File? = null

    suspend fun isHdmiSwitchSet() = withContext(Dispatchers.IO) {
        // Short-circuits, so later tests run only when earlier ones report no connection.
        runHdmiTest1() || runHdmiTest2() || runHdmiDevelTest()
    }

    private fun runHdmiTest1(): Boolean {
        val paths = arrayOf(
            "/sys/devices/virtual/switch/hdmi/state",
            "/sys/class/switch/hdmi/state"
        )

        // Only the first existing path is read; if reading it fails, the second path is not tried.
        val validPath = paths.firstOrNull { File(it).exists() } ?: return false

        return try {
            val state = File(validPath).readText().trim().toIntOrNull()
            // Non-numeric content parses to null and counts as disconnected; any value above zero
            // counts as connected.
            val isConnected = state?.let { it > 0 } ?: false

            if (isConnected) {
                Log.v(TAG, "isHdmiSwitchSet resolved by Test1. Path: $validPath")
            }

            isConnected
        } catch (_: Exception) {
            false
        }
    }

    private fun runHdmiTest2(): Boolean = findActiveHdmiConnectorDir() != null

    private fun hasConnectedStatus(file: File): Boolean {
        return try {
            val statusFile = File(file, "status")
            // Exact match after trimming, so a "disconnected" status is rejected.
            statusFile.exists() && statusFile.readText().trim() == "connected"
        } catch (_: Exception) {
            false
        }
    }

    private fun findActiveHdmiConnectorDir(): File? {
        var cachedDir = cachedActiveConnector
        // Reusing the cached directory avoids listing /sys/class/drm while the same connector
        // stays connected.
        if (cachedDir != null && hasConnectedStatus(cachedDir)) {
            return cachedActiveConnector
        }

        // Otherwise find a new file
        val baseDir = File("/sys/class/drm/")
        if (baseDir.exists() && baseDir.isDirectory) {
            // Filter matches the start of the name and the content inside the string
            val hdmiDirs = baseDir.listFiles { file ->
                file.isDirectory && file.name.startsWith("card") && file.name.contains("HDMI")
            }

            // The first connected directory in listing order wins; listFiles returns null when the
            // directory cannot be read.
            cachedDir = hdmiDirs?.find { hasConnectedStatus(it) }

            if(cachedDir != null) {
                cachedActiveConnector = cachedDir
                Log.v(TAG, "Found active HDMI connector: ${cachedDir.name}")
            }

            return cachedDir
        }
        return null
    }

    suspend fun getHdmiExtendedDisplayID(): String = withContext(Dispatchers.IO) {
        val connectorDir = findActiveHdmiConnectorDir()

        return@withContext if (connectorDir != null) {
            parseEdidFromStandardFile(connectorDir)
        } else {
            parseEdidFromDebugFile()
        }
    }

    private fun parseEdidFromStandardFile(connectorDir: File): String {
        val edidFile = File(connectorDir, "edid")

        if (!edidFile.exists()) {
            return EDID_NOT_FOUND
        }

        return try {
            val edidBytes = edidFile.readBytes()
            decodeBytes(edidBytes)
        } catch (e: IOException) {
            Log.e(TAG, "Error reading EDID", e)
            EDID_ERROR
        }
    }

    private fun parseEdidFromDebugFile(): String {
        val edidLines = try {
            File("/sys/class/display/HDMI/debug").readText().lines()
        } catch (e: IOException) {
            Log.e(TAG, "Error reading EDID", e)
            return EDID_ERROR
        }

        // Hex bytes are taken only from the lines strictly between the "Raw Data:" line and the
        // "Show Sink Info" line.
        val edidStartIndex = edidLines.indexOfFirst { it.contains("Raw Data:") }
        val edidEndIndex = edidLines.indexOfFirst { it.contains("Show Sink Info") }

        val edidBytes: ByteArray = if (edidStartIndex != -1 && edidEndIndex != -1) {
            // Prefixes, commas and all whitespace are stripped so the dump becomes one hex run;
            // for example "0x00, 0xFF" becomes "00FF", which gives the bytes 0x00 and 0xFF.
            edidLines.subList(edidStartIndex + 1, edidEndIndex)
                .joinToString("")
                .replace("0x", "")
                .replace(",", "")
                .replace("""\s""".toRegex(), "")
                .chunked(2)
                .map { hex ->
                    hex.toIntOrNull(16)?.toByte() ?: run {
                        Log.w(TAG, "Invalid hex byte: $hex")
                        // This is a non-local return, so one bad pair aborts the whole parse with
                        // EDID_ERROR.
                        return EDID_ERROR
                    }
                }
                .toByteArray()
        } else {
            return EDID_NOT_FOUND
        }

        return decodeBytes(edidBytes)
    }

    /**
     * Builds "manufacturer-product-signature". The product code is read little-endian and
     * unsigned, so bytes 0x34 0x12 give 4660 and 0xFF 0xFF give 65535 rather than -1.
     */
    private fun decodeBytes(edidBytes: ByteArray): String {
        val rawData = edidBytes

        // Bytes 8 through 11 are read below, so at least 12 bytes are required.
        if (rawData.size < 12) {
            Log.w(TAG, "EDID file is too short: ${rawData.size} bytes")
            return EDID_ERROR
        }

        // Manufacturer ID is bytes 8-9
        val mfgIdWord = ByteBuffer.wrap(rawData, 8, 2).order(ByteOrder.BIG_ENDIAN).short
        // The big-endian word packs three 5-bit letters in which 1 maps to 'A'; for example 0x0421
        // splits into 1, 1, 1 and gives "AAA".
        val mfg1 = ((mfgIdWord.toInt() shr 10) + 0x40).toChar()
        val mfg2 = (((mfgIdWord.toInt() shr 5) and 0x1F) + 0x40).toChar()
        val mfg3 = ((mfgIdWord.toInt() and 0x1F) + 0x40).toChar()
        val manufacturerId = String(charArrayOf(mfg1, mfg2, mfg3))

        // Product code is bytes 10-11 (short)
        val productCode = ByteBuffer.wrap(rawData, 10, 2).order(ByteOrder.LITTLE_ENDIAN).short.toUShort().toInt()

        // When no matching vendor block is found, the signature part is "0".
        val vsdbSignature = extractVsdbSignature(rawData) ?: "0"

        // Format the final ID string
        return "$manufacturerId-$productCode-$vsdbSignature"
    }

    // Helper function to extract manufacturer signature from VSDB
    private fun extractVsdbSignature(edid: ByteArray): String? {
        // Block 0 is the base EDID, and only complete 128-byte extension blocks after it are
        // scanned.
        var pos = 128

        while (pos + 128 <= edid.size) {
            // Only extensions tagged 0x02 are searched. Byte 2 of such a block marks where its
            // data block collection ends.
            if ((edid[pos].toInt() and 0xFF) == 0x02) {
                val length = edid[pos + 2].toInt() and 0xFF

                // Data blocks start at offset 4, so a value below 4 means the block has no data
                // blocks.
                if (length >= 4 && length < 128) {
                    var dbPos = pos + 4
                    val dbEnd = pos + length

                    while (dbPos < dbEnd) {
                        // Each data block header holds a 3-bit tag and a 5-bit payload length.
                        val tag = (edid[dbPos].toInt() and 0xFF) shr 5
                        val dbLength = edid[dbPos].toInt() and 0x1F
                        dbPos += 1

                        // Stops at any block that would run past the end of the collection.
                        if (dbPos + dbLength > dbEnd) break

                        // Tag 3 with at least four payload bytes keeps the reads below inside the
                        // block.
                        if (tag == 3 && dbLength >= 4) {
                            val ieeeLow = edid[dbPos].toInt() and 0xFF
                            val ieeeMid = edid[dbPos + 1].toInt() and 0xFF

                            // The first two IEEE identifier bytes are compared with fixed values.
                            if (ieeeLow == 0xD8 && ieeeMid == 0x5D) {
                                val byte1 = edid[dbPos+2].toInt() and 0xFF
                                val byte2 = edid[dbPos + dbLength - 1].toInt() and 0xFF
                                // Joins the third identifier byte and the block's last byte as
                                // four uppercase hex digits; for example 0x0C and 0x2A give
                                // "0C2A".
                                val vsdbSignature = String.format("%02X%02X", byte1, byte2)
                                return vsdbSignature
                            }
                        }

                        dbPos += dbLength
                    }
                }
            }

            pos += 128
        }

        return null
    }

    private fun runHdmiDevelTest(): Boolean {
        return false
    }
}

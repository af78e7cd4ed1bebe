/*
 * Implements the crypto contract with AES in CBC mode and ISO 10126 padding, and hashes strings
 * with SHA-256.
 */
package com.dalvirel.baseframework.service

import korlibs.crypto.AES
import korlibs.crypto.CipherPadding
import korlibs.crypto.SHA256

class CryptoServiceImpl : CryptoService {
    override fun encrypt(data: ByteArray): ByteArray =
        AES.encryptAesCbc(data, key, iv, padding)

    override fun decrypt(data: ByteArray): ByteArray =
        AES.decryptAesCbc(data, key, iv, padding)

    /**
     * The key string is padded with '0' or cut to 16 characters, so "abc" becomes
     * "abc0000000000000"; the shared IV from the companion is still used.
     */
    override fun encryptWithKey(data: ByteArray, key: String): ByteArray =
        AES.encryptAesCbc(data, normalizeKey(key), iv, padding)

    override fun decryptWithKey(data: ByteArray, key: String): ByteArray =
        AES.decryptAesCbc(data, normalizeKey(key), iv, padding)

    /**
     * Returns the digest as lowercase hex, 64 characters for the 32 bytes of SHA-256.
     */
    override fun hash(data: String): String =
        SHA256.digest(data.encodeToByteArray()).hexLower

    // Pads or truncates the key to exactly 16 characters for AES-128
    private fun normalizeKey(key: String): ByteArray =
        key.padEnd(16, '0').take(16).encodeToByteArray()

    companion object {
        private val key = "KEY_PLACEHOLDER_".encodeToByteArray()
        private val iv = "IV_PLACEHOLDER_XYZ".encodeToByteArray()
        private val padding = CipherPadding.ISO10126Padding
    }
}

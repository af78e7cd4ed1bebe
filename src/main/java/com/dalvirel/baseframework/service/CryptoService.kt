/*
 * Declares encryption and decryption with a built-in key or a caller-supplied key string, plus
 * string hashing.
 */
package com.dalvirel.baseframework.service

interface CryptoService {
    fun encrypt(data: ByteArray): ByteArray
    fun decrypt(data: ByteArray): ByteArray
    fun encryptWithKey(data: ByteArray, key: String): ByteArray
    fun decryptWithKey(data: ByteArray, key: String): ByteArray
    fun hash(data: String): String
}

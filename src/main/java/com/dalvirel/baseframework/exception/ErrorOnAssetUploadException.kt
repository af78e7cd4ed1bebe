/*
 * Signals a failed asset upload, optionally with a caller-supplied message.
 */
package com.dalvirel.baseframework.exception

class ErrorOnAssetUploadException(message: String? = null) : Exception(message)

/*
 * Holds the form fields for a presigned upload as a serializable model; two fields use JSON names
 * that differ from their property names, and every field defaults to null.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlFields(
    val id: String? = null,
    val acl: String? = null,
    @SerialName("Content-Type") val contentType: String? = null,
    val key: String? = null,
    @SerialName("AWSAccessKeyId") val awsAccessKeyId: String? = null,
    val policy: String? = null,
    val signature: String? = null,
)

/*
 * Converts NetBridgeMessage to and from JSON text using the default Json configuration.
 */
@file:JvmName("NetBridgeMessageKt")

package com.dalvirel.baseframework.model

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun serializeMessage(message: NetBridgeMessage): String {
    return Json.encodeToString(message)
}

/**
 * Throws on malformed JSON, missing fields or unknown keys.
 */
fun deserializeMessage(json: String): NetBridgeMessage {
    return Json.decodeFromString<NetBridgeMessage>(json)
}

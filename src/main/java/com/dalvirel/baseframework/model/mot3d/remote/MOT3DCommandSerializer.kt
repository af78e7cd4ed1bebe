/*
 * Converts MOT3D payloads to and from GenericCommand messages, carrying them as UTF-8 JSON in the
 * extra bytes. Each encode function pairs its payload with a fixed type byte from 16 to 20.
 * Decoding reads only the extra bytes, so callers must choose the decoder by that type byte.
 */
package com.dalvirel.baseframework.model.mot3d.remote

import com.dalvirel.remotecontrolframework.model.GenericCommand
import kotlinx.serialization.json.Json

object MOT3DCommandSerializer {

    private val json = Json {
        ignoreUnknownKeys = true
        // Fields left at their defaults are dropped, so an anaglyph payload whose ipd is null
        // encodes only enabled. Unknown incoming keys are skipped rather than rejected.
        encodeDefaults    = false
    }

    private inline fun <reified T> encode(type: Byte, payload: T): GenericCommand {
        val bytes = json.encodeToString(payload).encodeToByteArray()
        return GenericCommand(22, type, bytes)
    }

    /**
     * Returns null for absent or empty bytes and for any parse failure, which is printed instead
     * of thrown.
     */
    private inline fun <reified T> decode(command: GenericCommand): T? {
        val bytes = command.extra ?: return null
        if (bytes.isEmpty()) return null
        return try {
            json.decodeFromString<T>(bytes.decodeToString())
        } catch (e: Exception) {
            println("MOT3DCommandSerializer: decode failed :: ${e.message}")
            null
        }
    }

    fun encodeSceneInit(payload: MOT3DSceneInitPayload):  GenericCommand = encode(16,       payload)
    fun encodePhaseChange(payload: MOT3DPhaseChangePayload): GenericCommand = encode(17,    payload)
    fun encodeSelectionSync(payload: MOT3DSelectionSyncPayload): GenericCommand = encode(18,  payload)
    fun encodeSessionEnd(payload: MOT3DSessionEndPayload):  GenericCommand = encode(19,      payload)
    fun encodeAnaglyphSync(payload: MOT3DAnaglyphSyncPayload):  GenericCommand = encode(20,      payload)

    fun decodeSceneInit(command: GenericCommand):  MOT3DSceneInitPayload?  = decode<MOT3DSceneInitPayload?>(command)
    fun decodePhaseChange(command: GenericCommand):  MOT3DPhaseChangePayload?  = decode<MOT3DPhaseChangePayload?>(command)
    fun decodeSelectionSync(command: GenericCommand):  MOT3DSelectionSyncPayload?  = decode<MOT3DSelectionSyncPayload?>(command)
    fun decodeSessionEnd(command: GenericCommand):  MOT3DSessionEndPayload?  = decode<MOT3DSessionEndPayload?>(command)
    fun decodeAnaglyphSync(command: GenericCommand):  MOT3DAnaglyphSyncPayload?  = decode<MOT3DAnaglyphSyncPayload?>(command)
}

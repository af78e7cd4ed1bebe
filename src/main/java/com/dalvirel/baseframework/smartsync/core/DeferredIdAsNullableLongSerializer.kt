/*
 * Converts DeferredId to and from a nullable Long by delegating to the built-in Long? serializer,
 * so the field reads as a plain optional number. Synced(42) writes 42 and reads back as
 * Synced(42), and None round-trips through null.
 */
package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [DeferredId] as a nullable `Long`.
 *
 * - [DeferredId.Synced] -> `Long` value
 * - [DeferredId.None] -> `null`
 * - [DeferredId.UnSynced] -> throws [IllegalStateException] (must be resolved before sync)
 */
public object DeferredIdAsNullableLongSerializer : KSerializer<DeferredId> {
    private val delegateSerializer = Long.serializer().nullable
    /**
     * Reusing the delegate's descriptor makes formats treat this field exactly like a Long?.
     */
    override val descriptor: SerialDescriptor = delegateSerializer.descriptor

    override fun deserialize(decoder: Decoder): DeferredId {
        val value = decoder.decodeNullableSerializableValue(delegateSerializer)
        // Decoding never yields UnSynced: null becomes None, and any number such as 7 becomes
        // Synced(7).
        return when (value) {
            null -> DeferredId.None
            else -> DeferredId.Synced(value)
        }
    }

    override fun serialize(encoder: Encoder, value: DeferredId) {
        // UnSynced carries no server number, so error() throws before anything is written to the
        // encoder.
        val wire = when (value) {
            is DeferredId.Synced -> value.id
            is DeferredId.UnSynced -> error("Cannot serialize Local DeferredId - must resolve before sync")
            DeferredId.None -> null
        }
        encoder.encodeNullableSerializableValue(delegateSerializer, wire)
    }
}

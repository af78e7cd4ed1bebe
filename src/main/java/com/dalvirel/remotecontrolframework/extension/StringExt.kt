/*
 * Parses UUID strings into UUID or ParcelUuid values and can reverse the UUID's byte order.
 */
package com.dalvirel.remotecontrolframework.extension

import android.os.ParcelUuid
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * UUID.fromString throws IllegalArgumentException when the string is not a valid UUID.
 */
internal fun String.toUuid(reversed: Boolean = false): UUID {
    var uuid = UUID.fromString(this)
    // Reversed mode flips all 16 bytes, so the value's last byte becomes its first.
    if (reversed) uuid = uuid.byteSwappedUuid()
    return uuid
}

internal fun String.toParcelUuid(): ParcelUuid = ParcelUuid(UUID.fromString(this))

// Writes the low half before the high half and reads both back little-endian.
private fun UUID.byteSwappedUuid(): UUID {
    val buffer = ByteBuffer.allocate(16)
    buffer.putLong(leastSignificantBits).putLong(mostSignificantBits)
    (buffer as Buffer).rewind()
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    // The first read turns the reversed low half into the new high half, and the second does the
    // opposite.
    return UUID(buffer.long, buffer.long)
}

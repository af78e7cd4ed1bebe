package com.dalvirel.balanceboardframework.service

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager

/**
 * A balance board on its CH340 serial adapter (1A86:7523), plugged in: each bulk read the service's serial reader makes
 * returns the board's current message (start bytes AA 55, each sensor's raw value in 4 little-endian bytes), a few ms
 * apart; frames given to [play] come first, one a read. Robolectric's device connection only sends on bulk transfers,
 * so tests shadow it with [Wire].
 */
object UsbBoard {
    /** The board's current sensor values; none: it sends nothing. */
    @Volatile
    var sensors = intArrayOf()
    private val frames = ConcurrentLinkedQueue<IntArray>()

    /** Sends [frames] once, one a read; then the board goes on with [sensors]. */
    fun play(frames: List<IntArray>) = this.frames.addAll(frames)

    /** Plugs the board in, with the user's permission to open it or ([permitted] false) not yet. */
    fun plugIn(permitted: Boolean = true) {
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x1A86, 0x7523, 0xFF, 0, 0, null, null, "1.0", arrayOf(), "1",
            false, false, false, false, false).build(IUsbSerialReader.Default())
        val manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)
        Shadow.extract<ShadowUsbManager>(manager).addOrUpdateUsbDevice(device, permitted)
    }

    @Implements(UsbDeviceConnection::class)
    class Wire : ShadowUsbDeviceConnection() {
        @Implementation
        override fun bulkTransfer(endpoint: UsbEndpoint?, buffer: ByteArray, length: Int, timeout: Int): Int {
            Thread.sleep(4)
            val values = frames.poll() ?: sensors.takeIf { it.isNotEmpty() } ?: return 0
            val message = byteArrayOf(0xAA.toByte(), 0x55) + values.flatMap { v -> (0..3).map { (v shr (8 * it)).toByte() } }
            return message.copyInto(buffer).let { message.size }
        }
    }
}

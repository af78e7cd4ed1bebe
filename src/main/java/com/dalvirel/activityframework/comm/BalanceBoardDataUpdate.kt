/*
 * Keeps the latest balance board sample and also collects every sample since the last read into a
 * buffer. update writes the current fields and the next buffer slot under the mutex. takeReading
 * copies the filled slots into new objects, returns them and resets the count. The buffer is in
 * the companion object, so all instances share it, while each instance has its own count and
 * mutex.
 */
package com.dalvirel.activityframework.comm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

class BalanceBoardDataUpdate : DataUpdate() {

    var width: Float = 0f
        private set
    var height: Float = 0f
        private set
    var xCombined: Float = 0f
        private set
    var yCombined: Float = 0f
        private set
    var xLeft: Float = 0f
        private set
    var yLeft: Float = 0f
        private set
    var xRight: Float = 0f
        private set
    var yRight: Float = 0f
        private set

    /**
     * Counts the filled slots at the start of boardDataBuffer, from 0 to BUFFER_SIZE. takeReading
     * returns this many readings.
     */
    private var numBoardDataSinceLastReading: Int = 0

    fun update(
        width: Float,
        height: Float,
        xCombined: Float,
        yCombined: Float,
        xLeft: Float,
        yLeft: Float,
        xRight: Float,
        yRight: Float
    ) {
        // The coroutine asks for the lock on the calling thread, so samples queue in call order.
        // If the lock is busy, the writes finish later on IO, and a read right after may still see
        // the old values.
        CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
                this@BalanceBoardDataUpdate.width = width
                this@BalanceBoardDataUpdate.height = height
                this@BalanceBoardDataUpdate.xCombined = xCombined
                this@BalanceBoardDataUpdate.yCombined = yCombined
                this@BalanceBoardDataUpdate.xLeft = xLeft
                this@BalanceBoardDataUpdate.yLeft = yLeft
                this@BalanceBoardDataUpdate.xRight = xRight
                this@BalanceBoardDataUpdate.yRight = yRight
                // When the buffer is full, the last slot keeps being overwritten
                if (numBoardDataSinceLastReading >= BUFFER_SIZE) {
                    // Example: with 300 samples stored, the count is set back to 299. The new
                    // sample replaces slot 299, and the count returns to 300.
                    numBoardDataSinceLastReading = BUFFER_SIZE - 1
                }
                val next: BalanceBoardDataUpdate =
                    boardDataBuffer[numBoardDataSinceLastReading]
                next.width = width
                next.height = height
                next.xCombined = xCombined
                next.yCombined = yCombined
                next.xLeft = xLeft
                next.yLeft = yLeft
                next.xRight = xRight
                next.yRight = yRight
                numBoardDataSinceLastReading++
            }
        }
    }


    /**
     * Blocks the calling thread until the mutex is free, so it waits for any update already
     * holding it. It returns copies, so later updates leave the returned objects unchanged. With
     * no samples since the last call, it returns an empty array.
     */
    fun takeReading(): Array<BalanceBoardDataUpdate> {
        var newReadings: Array<BalanceBoardDataUpdate> = arrayOf()

        runBlocking {
            mutex.withLock {
                newReadings = Array<BalanceBoardDataUpdate>(numBoardDataSinceLastReading){ _-> BalanceBoardDataUpdate() }
                for (i in 0 until numBoardDataSinceLastReading) {
                    newReadings[i].width = boardDataBuffer[i].width
                    newReadings[i].height = boardDataBuffer[i].height
                    newReadings[i].xCombined = boardDataBuffer[i].xCombined
                    newReadings[i].yCombined = boardDataBuffer[i].yCombined
                    newReadings[i].xLeft = boardDataBuffer[i].xLeft
                    newReadings[i].yLeft = boardDataBuffer[i].yLeft
                    newReadings[i].xRight = boardDataBuffer[i].xRight
                    newReadings[i].yRight = boardDataBuffer[i].yRight
                }
                // The reset happens under the same lock as the copy, so no sample is returned by
                // two calls.
                numBoardDataSinceLastReading = 0
            }
        }
        return newReadings
    }

    companion object {
        const val BUFFER_SIZE = 300
        /**
         * All instances share this buffer. Only the sample fields of its elements are written, and
         * their own counts stay unused.
         */
        val boardDataBuffer: Array<BalanceBoardDataUpdate> =
            Array(BUFFER_SIZE) { BalanceBoardDataUpdate() }
    }
}

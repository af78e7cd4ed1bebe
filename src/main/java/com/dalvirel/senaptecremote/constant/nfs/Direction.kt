/*
 * Byte codes for four directions plus None, numbered zero to four.
 */
package com.dalvirel.senaptecremote.constant.nfs

object Direction {
    const val Up: Byte = 0
    const val Down: Byte = 1
    const val Left: Byte = 2
    const val Right: Byte = 3
    const val None: Byte = 4
}

/*
 * Byte codes for optotype kinds, with None as zero, numbered through three.
 */
package com.dalvirel.senaptecremote.constant.nfs

object Optotype {
    const val None: Byte = 0
    const val LandoltRing: Byte = 1
    const val TumblingE: Byte = 2
    const val Slash: Byte = 3
}

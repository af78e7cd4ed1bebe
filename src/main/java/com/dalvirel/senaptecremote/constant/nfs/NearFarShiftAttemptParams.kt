/*
 * Holds one attempt's optotype and direction, both starting at their None values.
 */
package com.dalvirel.senaptecremote.constant.nfs

class NearFarShiftAttemptParams {
    var optotype: Byte
    var direction: Byte
 init {
     optotype = Optotype.None
     direction = Direction.None
 }
}

/*
 * Holds one symbol's optotype code and direction, defaulting to no symbol.
 */
package com.dalvirel.activityframework.tool.tools.nfs

class NearFarShiftAttemptParams {
    @JvmField
    var optotype = Optotype.None
    @JvmField
    var direction = 4
}

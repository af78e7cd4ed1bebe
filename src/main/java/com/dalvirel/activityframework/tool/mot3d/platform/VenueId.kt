/*
 * String venue IDs, used as GameMode.defaultVenueId values.
 */
package com.dalvirel.activityframework.tool.mot3d.platform

/**
 * IDs for venue types.
 */
object VenueId {
    const val SCHOOL_BASKETBALL_COURT = "school_basketball_court"
    const val BOUNCING_ROOM = "bouncing_room"
}

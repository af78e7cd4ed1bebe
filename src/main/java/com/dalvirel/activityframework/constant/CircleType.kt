/*
 * Rings around the screen center, numbered from the central disc outward.
 */
package com.dalvirel.activityframework.constant

enum class CircleType(val id: Int){
    CENTRAL(0),
    INNER(1),
    MID(2),
    OUTER(3)

}

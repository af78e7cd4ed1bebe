/*
 * Integer flags for static versus dynamic sizing.
 */
package com.dalvirel.activityframework.constant

object SizeType {
    const val SIZE_TYPE_STATIC = 0
    const val SIZE_TYPE_DYNAMIC= 1
}

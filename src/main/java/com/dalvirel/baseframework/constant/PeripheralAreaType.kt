/*
 * Names two peripheral areas, inner and outer, as plain enum constants.
 */
package com.dalvirel.baseframework.constant

enum class PeripheralAreaType  {
    INNER,
    OUTER,
}

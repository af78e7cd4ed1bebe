package com.dalvirel.baseframework.constant

/**
 * The three rings of the central-peripheral field, from the centre outwards.
 */
enum class CentralPeripheralAreaType {
    INNER,
    MID,
    OUTER,
}

/*
 * Lists four session kinds, including NOT_SET and UNAUTHORIZED, as plain constants.
 */
package com.dalvirel.baseframework.constant

enum class SessionType {
    PERSON,
    PROCTOR,
    NOT_SET,
    UNAUTHORIZED
}

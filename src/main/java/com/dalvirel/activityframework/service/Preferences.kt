/*
 * Contract for persisted login credentials, token and balance board mode.
 */
package com.dalvirel.activityframework.service

interface Preferences {
    var lastLoggedInUsername: String?
    var lastLoggedInPassword: String?
    var token: String?
    var balanceBoardConfigSingle: Boolean
}

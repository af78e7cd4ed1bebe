/*
 * Lists three operating systems as plain enum constants with no data.
 */
package com.dalvirel.baseframework.constant

enum class PlatformOS {
    IOS, ANDROID, JVM
}

/*
 * Names two platforms, each carrying its own lowercase string code.
 */
package com.dalvirel.baseframework.constant

enum class Platform(val code: String) {
    TABLET("tablet"),
    STATION("station");
}

/*
 * Lists the asset media kinds; each carries a suffix string, and id gives the lowercase name
 * written to JSON.
 */
package com.dalvirel.baseframework.model

enum class AssetValueType(val suffix: String) {
    IMAGE(""),
    VIDEO("_video");

    val id: String get() = name.lowercase()

    companion object {
        // The name match ignores case, and null or unknown input yields null.
        fun fromString(str: String?): AssetValueType? {
            return entries.find { it.name.equals(str, ignoreCase = true) }
        }
    }
}

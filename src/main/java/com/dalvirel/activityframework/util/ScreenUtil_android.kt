/*
 * Reads display data from an Android Context to report pixel density and to classify the screen as
 * a DisplayType. getScreenPPI gets its Context through Koin and returns 160 on any exception.
 */
package com.dalvirel.activityframework.util

import android.content.Context
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import org.koin.java.KoinJavaComponent

fun getScreenPPI(): Float {
    return try {
        val context by KoinJavaComponent.inject<Context>(Context::class.java)

        context.resources.displayMetrics.xdpi
    } catch (e: Exception) {
        Log.e(
            "getScreenPPI",
            "Failed to get screen PPI using Koin-injected context: ${e.message}."
        )
        160f
    }
}

@Composable
fun getDisplayType(): DisplayType {
    val context = LocalContext.current
    
    // Because the block is keyed on context, the classification reruns only when the Context
    // changes.
    return remember(context) {
        getDisplayType(context)
    }
}

/**
 * Alternative version for use outside Compose or with explicit context.
 */
fun getDisplayType(context: Context): DisplayType {
    val displayInfo = DisplayInfoProvider.getDisplayInfo(context)
    
    return when {
        // Only a width of exactly 3840 px counts as 4K, so 2560 or 3839 gives DISPLAY_1K.
        displayInfo.widthPixels != 3840 -> DisplayType.DISPLAY_1K
        else -> {
            val diagonalInches = displayInfo.diagonalInches
            
            when {
                // Both ends are inclusive, so 30.0 and 34.0 inches give DISPLAY_4K_32_INCH, while
                // 27 gives standard.
                diagonalInches in 30.0f..34.0f -> DisplayType.DISPLAY_4K_32_INCH
                else -> DisplayType.DISPLAY_4K_STANDARD
            }
        }
    }
}

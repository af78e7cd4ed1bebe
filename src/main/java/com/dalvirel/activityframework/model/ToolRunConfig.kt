/*
 * Holds everything one tool run needs: source settings, display and flow flags, a callback, and an
 * optional manager and listeners. The parsed settings and the theme are derived from constructor
 * values rather than passed in.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.model.settings.GenericSettings
import com.dalvirel.activityframework.model.settings.SettingsTransformer
import com.dalvirel.activityframework.util.ActivityManager
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings

import korlibs.image.color.Colors

data class ToolRunConfig(
    val activitySettings: ActivitySettings,
    val showCalibrationStep: Boolean = true,
    val playTutorial: Boolean = true,
    val fastToolStart: Boolean = false,
    val pauseVisible: Boolean = true,
    val intro: Boolean = true,
    val themeId: Int = 0,
    val callback: ((ToolCallback) -> Unit)? = null,
    val activityManager: ActivityManager? = null,
    val activityListeners: ActivityListeners? = null,
) {
    /**
     * Parsed from activitySettings when the object is built. Because it sits outside the
     * constructor, copy() parses it again and drops any reassigned value, and equals ignores it.
     */
    var settings: GenericSettings = SettingsTransformer.parse(activitySettings)
    val theme: ActivityTheme by lazy {
        // Built only on first access. themeId 0 picks the first palette, and every other value,
        // negatives included, picks the second.
        when {
            themeId == 0 -> ActivityTheme(
                Colors["#202020"], Colors["#193754"],
                Colors["#FFFFFF"], Colors["#FFFFFF"],
                Colors["#FFFFFF"], Colors["#FFFFFF"],
                Colors["#FFFFFF"], Colors["#FFFFFF"],
                Colors["#FFFFFF"], Colors["#000000FF"],
            )
            else -> ActivityTheme(
                Colors["#FFFFFF"], Colors["#DBE3EA"],
                Colors["#1B3351"], Colors["#000000"],
                Colors["#FFFFFF"], Colors["#000000"],
                Colors["#193752"], Colors["#000000"],
                Colors["#000000"], Colors["#FFFFFFFF"],
            )
        }    }
}

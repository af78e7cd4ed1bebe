package com.dalvirel.baseframework.service

/**
 * A data class that holds all the information needed to render a single app tile.
 *
 * @param applicationName The display name of the application.
 * @param packageName The unique package ID of the app (e.g., "com.google.android.gms").
 * @param icon A platform-agnostic source for the app's icon, which the UI layer will render.
 * May be null.
 * @param launchAction A lambda function that launches the app. It takes no arguments and returns Unit.
 * @param notificationCount An integer representing the number of notifications for this app.
 * Defaults to 0.
 */
data class AppInfo(
    val applicationName: String,
    val packageName: String,
    val icon: IconSource?,
    val launchAction: () -> Unit = {},
    val notificationCount: Int = 0
)

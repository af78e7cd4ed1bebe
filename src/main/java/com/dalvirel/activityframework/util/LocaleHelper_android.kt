/*
 * Returns the language code of the current Compose locale, such as "en".
 */
package com.dalvirel.activityframework.util

import androidx.compose.ui.text.intl.Locale

fun getCurrentLocale(): String = Locale.current.language

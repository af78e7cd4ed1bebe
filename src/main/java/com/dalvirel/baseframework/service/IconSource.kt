package com.dalvirel.baseframework.service

import android.graphics.drawable.Drawable

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A sealed interface representing a source of an icon, which can be either an [ImageVector] or a [Drawable].
 */
sealed interface IconSource {

    /**
     * Represents an icon source backed by an image vector.
     *
     * @property imageVector The [ImageVector] representing the vector icon.
     */
    data class FromVector(val imageVector: ImageVector) : IconSource

    /**
     * Represents an icon source backed by a drawable resource.
     *
     * @property drawable The [Drawable] representing the drawable icon.
     */
    data class FromDrawable(val drawable: Drawable) : IconSource
}

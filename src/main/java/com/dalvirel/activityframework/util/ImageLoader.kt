/*
 * Loads bitmaps from bundled resources into a cache owned by each instance and keyed by ImageType,
 * then returns them synchronously. Callers must await load for a type before calling get for it,
 * because get never loads anything.
 */
package com.dalvirel.activityframework.util

import korlibs.image.bitmap.Bitmap
import korlibs.image.format.readBitmap
import korlibs.io.file.std.resourcesVfs

class ImageLoader {
    /**
     * Each constant maps to a resource file name that is looked up in resourcesVfs.
     */
    enum class ImageType(val resourceName: String) {
        // icons
        PAUSE("tool_icon_pause.png"),
        PLAY("tool_icon_play.png"),
        RESTART("tool_icon_restart.png"),
        HEART("tool_icon_heart.png"),
        // logos
        DALVIREL_LOGO("tool_dalvirel_logo.png"),
        // tutorial
        TUTORIAL_STEP_BACK("tutorial_step_back.png"),
        TUTORIAL_STEP_FORWARD("tutorial_step_forward.png"),
        TUTORIAL_PT_BLACK_CIRCLE("tutorial_pt_black_circle.png"),
        TUTORIAL_PT_BLACK_TRIANGLE("tutorial_pt_black_triangle.png"),
        TUTORIAL_PT_WHITE_CIRCLE("tutorial_pt_white_circle.png"),
        TUTORIAL_PT_WHITE_TRIANGLE("tutorial_pt_white_triangle.png"),
        TUTORIAL_PT_RED_LED_NUMBER_0_BLACK("target_red_led_number_0_black.png"),
        TUTORIAL_PT_RED_LED_NUMBER_0_WHITE("target_red_led_number_0_white.png"),
        TUTORIAL_PT_RED_LED_NUMBER_1_BLACK("target_red_led_number_1_black.png"),
        TUTORIAL_PT_RED_LED_NUMBER_1_WHITE("target_red_led_number_1_white.png"),
        TUTORIAL_PT_HIDDEN_FIGURE_BLACK("tutorial_pt_hidden_figure_black.png"),
        TUTORIAL_PT_HIDDEN_FIGURE_WHITE("tutorial_pt_hidden_figure_white.png"),
    }

    private val images = mutableMapOf<ImageType, Bitmap>()

    suspend fun load(imageType: ImageType) {
        load(arrayListOf(imageType))
    }

    suspend fun load(imageTypes: List<ImageType>) {
        for (imageType in imageTypes) {
            // Cached types are skipped, so repeated or duplicate requests read each file only
            // once. A failed read throws and leaves the remaining types in the list unloaded.
            if (images[imageType] == null) {
                images[imageType] = resourcesVfs[imageType.resourceName].readBitmap()
            }
        }
    }

    /**
     * Throws instead of returning null for any type not yet loaded on this instance.
     */
    fun get(imageType: ImageType): Bitmap {
        return images[imageType]
            ?: throw Exception("Image is not loaded yet. Load it explicitly executing load()")
    }
}

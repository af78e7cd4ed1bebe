/*
 * Holds the file names of background and target images, grouped into lists, and turns Asset
 * records into Drawables. The loading path starts at drawableWithCache, which looks in a named
 * cache and otherwise calls drawable. drawable picks a loader from the asset's source: a file
 * under the directory that AssetsService reports, or a stream from the app's packaged assets.
 * Loaded results are kept in drawableCaches, which lives as long as this singleton and is emptied
 * per cache name by clearDrawableCache. AssetsService is injected through Koin when first used, so
 * Koin must be started before any load.
 */
package com.dalvirel.activityframework.tool.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.ensurePng
import com.dalvirel.baseframework.model.filePath
import com.dalvirel.baseframework.service.AssetsService
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A single shared instance, so every caller reads and fills the same drawable caches.
 */
object MediaManager : KoinComponent {

    /**
     * Background image file names; each is collected into backgroundImages below.
     */
    const val bg_black = "bg_black.png"
    const val bg_grey = "bg_grey.png"
    const val bg_white = "bg_white.png"
    const val bg_sky = "bg_sky.png"
    const val bg_grass = "bg_grass.png"
    const val bg_snow = "bg_snow.png"
    const val bg_grey_dot_background = "bg_grey_dot_background.png"
    const val bg_ivy = "bg_ivy.png"
    const val bg_icehockey = "bg_icehockey.png"
    const val bg_football2 = "bg_football2.png"
    const val bg_baseball = "bg_baseball.png"
    const val bg_basketball = "bg_basketball.png"
    const val bg_football = "bg_football.png"
    const val bg_volleyball = "bg_volleyball.png"
    const val bg_tennis = "bg_tennis.png"

    /**
     * All fifteen background names in declaration order; callers get them in this order.
     */
    val backgroundImages = listOf(
        bg_black,
        bg_grey,
        bg_white,
        bg_sky,
        bg_grass,
        bg_snow,
        bg_grey_dot_background,
        bg_ivy,
        bg_icehockey,
        bg_football2,
        bg_baseball,
        bg_basketball,
        bg_football,
        bg_volleyball,
        bg_tennis
    )

    /**
     * Target image file names, grouped by theme: plain shapes, bull's-eyes, angled marks, balls,
     * coloured letters and shapes, pictures and LED digits in black and white variants.
     */
    const val target_green = "target_green.png"
    const val target_red = "target_red.png"
    const val target_horizontal = "target_horizontal.png"
    const val target_vertical = "target_vertical.png"
    const val target_plus = "target_plus.png"
    const val target_bulls_eye_black ="target_bulls_eye_black"
    const val target_bulls_eye_grey = "target_bulls_eye_grey.png"
    const val target_bulls_eye_white = "target_bulls_eye_white"
    const val target_180deg03 = "target_180deg03.png"
    const val target_180deg05 = "target_180deg05.png"
    const val target_45deg03 = "target_45deg03.png"
    const val target_45deg05 = "target_45deg05.png"
    const val target_baseball = "target_baseball.png"
    const val target_football = "target_football.png"
    const val target_basketball = "target_basketball.png"
    const val target_football2 = "target_football2.png"
    const val target_tennis = "target_tennis.png"
    const val target_volleyball = "target_volleyball.png"
    const val target_vats_black_b = "target_vats_black_b.png"
    const val target_vats_black_circle = "target_vats_black_circle.png"
    const val target_vats_black_d = "target_vats_black_d.png"
    const val target_vats_black_diamond = "target_vats_black_diamond.png"
    const val target_vats_black_p = "target_vats_black_p.png"
    const val target_vats_black_q = "target_vats_black_q.png"
    const val target_vats_black_square = "target_vats_black_square.png"
    const val target_vats_black_triangle = "target_vats_black_triangle.png"
    const val target_vats_blue_b = "target_vats_blue_b.png"
    const val target_vats_blue_circle = "target_vats_blue_circle.png"
    const val target_vats_blue_d = "target_vats_blue_d.png"
    const val target_vats_blue_diamond = "target_vats_blue_diamond.png"
    const val target_vats_blue_p = "target_vats_blue_p.png"
    const val target_vats_blue_q = "target_vats_blue_q.png"
    const val target_vats_blue_square = "target_vats_blue_square.png"
    const val target_vats_blue_triangle = "target_vats_blue_triangle.png"
    const val target_vats_red_b = "target_vats_red_b.png"
    const val target_vats_red_circle = "target_vats_red_circle.png"
    const val target_vats_red_d = "target_vats_red_d.png"
    const val target_vats_red_diamond = "target_vats_red_diamond.png"
    const val target_vats_red_p = "target_vats_red_p.png"
    const val target_vats_red_q = "target_vats_red_q.png"
    const val target_vats_red_square = "target_vats_red_square.png"
    const val target_vats_red_triangle = "target_vats_red_triangle.png"
    const val target_sc_airplane = "target_sc_airplane.png"
    const val target_sc_alligator = "target_sc_alligator.png"
    const val target_sc_anchor = "target_sc_anchor.png"
    const val target_sc_ant = "target_sc_ant.png"
    const val target_sc_apple = "target_sc_apple.png"
    const val target_sc_ax = "target_sc_ax.png"
    const val target_sc_balloon = "target_sc_balloon.png"
    const val target_sc_bear = "target_sc_bear.png"
    const val target_sc_bed = "target_sc_bed.png"
    const val target_sc_bell = "target_sc_bell.png"
    const val target_sc_boot = "target_sc_boot.png"
    const val target_sc_carriage = "target_sc_carriage.png"
    const val target_sc_jacket = "target_sc_jacket.png"
    const val target_sc_robin = "target_sc_robin.png"
    const val target_red_led_number_0_black = "target_red_led_number_0_black.png"
    const val target_red_led_number_0_white = "target_red_led_number_0_white.png"
    const val target_red_led_number_1_black = "target_red_led_number_1_black.png"
    const val target_red_led_number_1_white = "target_red_led_number_1_white.png"
    const val target_red_led_number_2_black = "target_red_led_number_2_black.png"
    const val target_red_led_number_2_white = "target_red_led_number_2_white.png"
    const val target_red_led_number_3_black  = "target_red_led_number_3_black.png"
    const val target_red_led_number_3_white = "target_red_led_number_3_white.png"
    const val target_red_led_number_4_black  = "target_red_led_number_4_black.png"
    const val target_red_led_number_4_white = "target_red_led_number_4_white.png"
    const val target_red_led_number_5_black  = "target_red_led_number_5_black.png"
    const val target_red_led_number_5_white = "target_red_led_number_5_white.png"
    const val target_red_led_number_6_black  = "target_red_led_number_6_black.png"
    const val target_red_led_number_6_white = "target_red_led_number_6_white.png"
    const val target_red_led_number_7_black  = "target_red_led_number_7_black.png"
    const val target_red_led_number_7_white = "target_red_led_number_7_white.png"
    const val target_red_led_number_8_black  = "target_red_led_number_8_black.png"
    const val target_red_led_number_8_white = "target_red_led_number_8_white.png"
    const val target_red_led_number_9_black  = "target_red_led_number_9_black.png"
    const val target_red_led_number_9_white = "target_red_led_number_9_white.png"

    /**
     * Every target name declared above, in declaration order, the six ball targets included.
     */
    val targetImages = listOf(
        target_green,
        target_red,
        target_horizontal,
        target_vertical,
        target_plus,
        target_bulls_eye_black,
        target_bulls_eye_grey,
        target_bulls_eye_white,
        target_180deg03,
        target_180deg05,
        target_45deg03,
        target_45deg05,
        target_baseball,
        target_football,
        target_basketball,
        target_football2,
        target_tennis,
        target_volleyball,
        target_vats_black_b,
        target_vats_black_circle,
        target_vats_black_d,
        target_vats_black_diamond,
        target_vats_black_p,
        target_vats_black_q,
        target_vats_black_square,
        target_vats_black_triangle,
        target_vats_blue_b,
        target_vats_blue_circle,
        target_vats_blue_d,
        target_vats_blue_diamond,
        target_vats_blue_p,
        target_vats_blue_q,
        target_vats_blue_square,
        target_vats_blue_triangle,
        target_vats_red_b,
        target_vats_red_circle,
        target_vats_red_d,
        target_vats_red_diamond,
        target_vats_red_p,
        target_vats_red_q,
        target_vats_red_square,
        target_vats_red_triangle,
        target_sc_airplane,
        target_sc_alligator,
        target_sc_anchor,
        target_sc_ant,
        target_sc_apple,
        target_sc_ax,
        target_sc_balloon,
        target_sc_bear,
        target_sc_bed,
        target_sc_bell,
        target_sc_boot,
        target_sc_carriage,
        target_sc_jacket,
        target_sc_robin,
        target_red_led_number_0_black,
        target_red_led_number_0_white,
        target_red_led_number_1_black,
        target_red_led_number_1_white,
        target_red_led_number_2_black,
        target_red_led_number_2_white,
        target_red_led_number_3_black,
        target_red_led_number_3_white,
        target_red_led_number_4_black,
        target_red_led_number_4_white,
        target_red_led_number_5_black,
        target_red_led_number_5_white,
        target_red_led_number_6_black,
        target_red_led_number_6_white,
        target_red_led_number_7_black,
        target_red_led_number_7_white,
        target_red_led_number_8_black,
        target_red_led_number_8_white,
        target_red_led_number_9_black,
        target_red_led_number_9_white,
    )

    /**
     * The six ball-themed targets, a subset of targetImages, so each also appears in that list.
     */
    val balls = listOf(
        target_baseball,
        target_football,
        target_basketball,
        target_football2,
        target_tennis,
        target_volleyball
    )

    // ------------------------------------------------------------------------
    // API
    // ------------------------------------------------------------------------

    private val assetsService: AssetsService by inject()
    /**
     * Two-level map: the outer key is a caller-chosen cache name, the inner key is the asset
     * identifier. Entries stay until clearDrawableCache swaps out that name's inner map.
     */
    private val drawableCaches: MutableMap<String, MutableMap<String, Drawable>> = mutableMapOf()

    /**
     * Returns the cached Drawable for this asset under cacheName, loading and storing it on a
     * miss. A null asset returns null before any cache is created. For example, two calls with
     * cacheName "grid" and the same identifier load once and return the same instance. The same
     * asset under "list" gets its own load and its own instance. A failed load is not stored, so
     * the next call retries it.
     */
    suspend fun drawableWithCache(asset: Asset?, cacheName: String, context: Context): Drawable? {
        // Ensure that the asset is not null
        val theAsset = asset ?: return null
        // Ensure that the cache exists
        if (drawableCaches[cacheName] == null) {
            drawableCaches[cacheName] = mutableMapOf()
        }
        // The identifier alone is the key, so within one cache two assets with the same identifier
        // share whichever Drawable was loaded first, even if their sources differ.
        val identifier = theAsset.identifier
        val cache = drawableCaches.getOrPut(cacheName) { mutableMapOf() }
        // Does the drawable exist in this cache?
        val existing: Drawable? = cache[identifier]
        // If so, return it
        if (existing != null) return existing
        // If not.. load it and put it into the cache
        val loaded = drawable(theAsset, context) ?: return null
        // Only non-null results reach the cache; the null return above skips this line.
        cache[identifier] = loaded
        return loaded
    }

    /**
     * Replaces the named cache with an empty map instead of removing the key. Later lookups under
     * this name miss and reload, while Drawables already handed out stay valid for their holders.
     * Calling it for a name never used simply creates an empty cache.
     */
    @Synchronized fun clearDrawableCache(cacheName: String) {
        drawableCaches[cacheName] = mutableMapOf()
    }

    /**
     * Loads a fresh Drawable with no caching, choosing the loader from the asset's source. Synced
     * and Local assets are read from a file under the assets directory. Bundled assets are read
     * from the APK's assets. Gallery assets and a null asset always give null. The when is
     * exhaustive over the four source kinds it names, so it yields a value without an else branch.
     */
    suspend fun drawable(asset: Asset?, context: Context): Drawable? {
        // Ensure the asset is not null
        asset ?: return null
        // Determine how to load the drawable
        return when (val assetSource = asset.source) {
            // In the synced and local cases, the asset comes from the assets directory
            is AssetSource.Synced, is AssetSource.Local -> {
                // Resolve the file inside the assets directory
                val assetsDirectory = assetsService.getAssetsDirectory()
                // The asset resolves its own path against the assets directory. A null path means
                // there is no file to read, and null is returned without touching the disk.
                val filePath = asset.filePath(assetsDirectory.path)
                if (filePath != null) {
                    // File checks and bitmap decoding happen in drawableFromFile, which returns
                    // null rather than throwing when the file is missing or unreadable.
                    drawableFromFile(File(filePath), context)
                } else null
            }
            // In the bundled case, the asset comes from the assets of the app
            is AssetSource.Bundled -> {
                // The resource name, passed through ensurePng, is opened relative to the root of
                // the app's packaged assets.
                val path = assetSource.resourceName.ensurePng()
                // runCatching turns a missing asset or a read error into a failed Result instead
                // of an exception. use closes the stream on both success and failure. If
                // createFromStream cannot decode the data it returns null, and the Result then
                // succeeds with a null value.
                val result = runCatching {
                    context.assets.open(path).use {
                        Drawable.createFromStream(it, null)
                    }
                }
                if (result.isFailure) {
                    // Failures are only printed to standard error; the caller just sees null.
                    System.err.println("Error loading file ${path} :: ${result.exceptionOrNull()?.message}")
                }
                // Gives the Drawable on success, and null on failure or on an undecodable stream.
                result.getOrNull()
            }
            // In the gallery case, the asset comes from a local file path that likely resides somewhere unpredictable
            is AssetSource.Gallery -> null
        }
    }

    // ------------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------------

    private fun drawableFromFile(file: File, context: Context): BitmapDrawable? {
        // Requires an existing regular file, so a missing path or a directory returns null before
        // any decode is tried.
        if (file.exists() && file.isFile) {
            // decodeFile returns null when the bytes are not a decodable image, and that null is
            // passed on to the caller.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
            // Passing the context's resources lets the drawable scale the bitmap for the device's
            // screen density.
            return BitmapDrawable(context.resources, bitmap)
        }
        return null
    }

}

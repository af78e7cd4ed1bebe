/*
 * Reads the default display through WindowManager and packs its real pixel size, density, refresh
 * rate, estimated diagonal and, on Android 12 and later, panel identity into one DisplayInfo.
 */
package com.dalvirel.activityframework.util

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import kotlin.math.hypot

object DisplayInfoProvider {

    fun getDisplayInfo(context: Context): DisplayInfo {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        // --- 真實實體解析度 ---
        val realMetrics = DisplayMetrics()
        // Real metrics cover the whole panel, including system bar areas, so the DisplayInfo
        // resolution checks see the panel size rather than the app window.
        display.getRealMetrics(realMetrics)

        // --- 刷新率 ---
        val refreshRate = display.mode.refreshRate

        // --- 計算螢幕對角線（inch）---
        val widthInches = if (realMetrics.xdpi > 0) realMetrics.widthPixels / realMetrics.xdpi else 0f
        val heightInches = if (realMetrics.ydpi > 0) realMetrics.heightPixels / realMetrics.ydpi else 0f
        // For example, 1920 px at 96 xdpi is 20 in and 1080 px at 96 ydpi is 11.25 in, which gives
        // a hypot of about 22.95 in. A zero dpi on either axis reports 0 instead of an infinite
        // size.
        val diagonalInches =
            if (widthInches > 0 && heightInches > 0)
                hypot(widthInches, heightInches)
            else
                0f

        // ---- Android 12+ 支援 getDeviceProductInfo() ----
        val deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Either a null product info or a blank PnP or product ID leaves deviceID null.
            display.deviceProductInfo?.let {
                if (it.manufacturerPnpId.isNotBlank() && it.productId.isNotBlank()) {
                    "${it.manufacturerPnpId}-${it.productId}"
                } else null
            }
        } else null

        return DisplayInfo(
            widthPixels = realMetrics.widthPixels,
            heightPixels = realMetrics.heightPixels,
            logicDpi = realMetrics.densityDpi,
            refreshRate = refreshRate,
            diagonalInches = diagonalInches,
            deviceID = deviceId
        )
    }

    private val Display.isExternal: Boolean
        get() = (flags and Display.FLAG_PRESENTATION) != 0

    private val Display.isHdmi: Boolean
        get() = name?.contains("hdmi", ignoreCase = true) ?: false
}

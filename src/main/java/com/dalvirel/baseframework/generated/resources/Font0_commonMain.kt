/*
 * Declares five Raleway font resources for Compose Multiplatform and exposes each as an extension
 * property on Res.font. Reading such a property forwards to the matching property on
 * CommonMainFont0, whose lazy delegate calls a private init function on first access and caches
 * the FontResource it returns. Each resource has a single ResourceItem with no qualifiers,
 * pointing at a ttf under this module's composeResources path.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The opt-in is required because the FontResource and ResourceItem constructors used below belong
 * to the library's internal resource API.
 */
@OptIn(InternalResourceApi::class)
internal object CommonMainFont0 {
  /**
   * Default lazy mode is synchronized, so the init function runs once even when threads read the
   * property concurrently.
   */
  public val raleway_bold: FontResource by 
      lazy { init_raleway_bold() }

  public val raleway_light: FontResource by 
      lazy { init_raleway_light() }

  public val raleway_medium: FontResource by 
      lazy { init_raleway_medium() }

  public val raleway_regular: FontResource by 
      lazy { init_raleway_regular() }

  public val raleway_semibold: FontResource by 
      lazy { init_raleway_semibold() }
}

/**
 * This getter runs on every read but returns the cached object property, so callers share one
 * FontResource.
 */
internal val Res.font.raleway_bold: FontResource
  get() = CommonMainFont0.raleway_bold

@OptIn(InternalResourceApi::class)
private fun init_raleway_bold(): FontResource = FontResource(
  "font:raleway_bold",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/font/raleway_bold.ttf", -1, -1),
    )
)

internal val Res.font.raleway_light: FontResource
  get() = CommonMainFont0.raleway_light

@OptIn(InternalResourceApi::class)
private fun init_raleway_light(): FontResource = FontResource(
  "font:raleway_light",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/font/raleway_light.ttf", -1, -1),
    )
)

internal val Res.font.raleway_medium: FontResource
  get() = CommonMainFont0.raleway_medium

@OptIn(InternalResourceApi::class)
private fun init_raleway_medium(): FontResource = FontResource(
  "font:raleway_medium",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/font/raleway_medium.ttf", -1, -1),
    )
)

internal val Res.font.raleway_regular: FontResource
  get() = CommonMainFont0.raleway_regular

@OptIn(InternalResourceApi::class)
private fun init_raleway_regular(): FontResource = FontResource(
  "font:raleway_regular",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/font/raleway_regular.ttf", -1, -1),
    )
)

internal val Res.font.raleway_semibold: FontResource
  get() = CommonMainFont0.raleway_semibold

@OptIn(InternalResourceApi::class)
private fun init_raleway_semibold(): FontResource = FontResource(
  "font:raleway_semibold",
    setOf(
      ResourceItem(setOf(), "composeResources/com.dalvirel.baseframework.generated.resources/font/raleway_semibold.ttf", -1, -1),
    )
)

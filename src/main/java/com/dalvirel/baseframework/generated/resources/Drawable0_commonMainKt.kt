/*
 * Exposes the background drawable as an extension property on Res.drawable and builds its handle
 * from one resource file.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

internal val Res.drawable.background: DrawableResource
  @OptIn(ExperimentalResourceApi::class)
  get() = CommonMainDrawable0.background

/**
 * The single ResourceItem has an empty qualifier set, so this one XML file serves every
 * configuration.
 */
internal fun init_background(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:background",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.dalvirel.baseframework.generated.resources/drawable/background.xml", -1,
    -1),
  )
)

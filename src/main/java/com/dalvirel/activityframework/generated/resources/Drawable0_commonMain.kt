/*
 * Builds each drawable resource as a DrawableResource with a single PNG item and exposes it as an
 * extension property on Res.drawable. Each getter reads the lazily cached instance in
 * CommonMainDrawable0, which calls the init_ function here once. Callers should therefore go
 * through Res.drawable, because calling an init_ function directly creates a fresh object each
 * time.
 */
package com.dalvirel.activityframework.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@OptIn(InternalResourceApi::class)
internal fun init_hand_left(): DrawableResource =
    DrawableResource(id = "drawable:hand_left", items = setOf(
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/drawable/hand_left.png", -1, -1),
    ))

internal val Res.drawable.hand_left: DrawableResource
  get() = CommonMainDrawable0.hand_left

@OptIn(InternalResourceApi::class)
internal fun init_tool_icon_pause(): DrawableResource =
    DrawableResource(id = "drawable:tool_icon_pause", items = setOf(
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/drawable/tool_icon_pause.png", -1, -1),
    ))

internal val Res.drawable.tool_icon_pause: DrawableResource
  get() = CommonMainDrawable0.tool_icon_pause

@OptIn(InternalResourceApi::class)
internal fun init_tool_icon_play(): DrawableResource =
    DrawableResource(id = "drawable:tool_icon_play", items = setOf(
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/drawable/tool_icon_play.png", -1, -1),
    ))

internal val Res.drawable.tool_icon_play: DrawableResource
  get() = CommonMainDrawable0.tool_icon_play

@OptIn(InternalResourceApi::class)
internal fun init_tool_icon_restart(): DrawableResource =
    DrawableResource(id = "drawable:tool_icon_restart", items = setOf(
        ResourceItem(emptySet(), "composeResources/com.dalvirel.activityframework.generated.resources/drawable/tool_icon_restart.png", -1, -1),
    ))

internal val Res.drawable.tool_icon_restart: DrawableResource
  get() = CommonMainDrawable0.tool_icon_restart

/*
 * Holds each drawable resource in a lazy property, so its init_ function builds the
 * DrawableResource only on first read and every later read returns that same instance.
 */
package com.dalvirel.activityframework.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

@OptIn(InternalResourceApi::class)
internal object CommonMainDrawable0 {

  val hand_left: DrawableResource by
      lazy { init_hand_left() }

  val tool_icon_pause: DrawableResource by
      lazy { init_tool_icon_pause() }

  val tool_icon_play: DrawableResource by
      lazy { init_tool_icon_play() }

  val tool_icon_restart: DrawableResource by
      lazy { init_tool_icon_restart() }
}

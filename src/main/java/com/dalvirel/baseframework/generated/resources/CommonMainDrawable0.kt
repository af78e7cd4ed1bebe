/*
 * Exposes the background drawable resource, created on first read and then reused through lazy.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

@ExperimentalResourceApi
internal object CommonMainDrawable0 {
  public val background: DrawableResource by 
      lazy { init_background() }
}

package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource

@ExperimentalResourceApi
internal object CommonMainFont0 {
  /**
   * Each font is initialised on first read and cached afterwards; unread fonts are never loaded.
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

/*
 * Nested marker objects such as Res.font act as receivers for resource extension properties, and
 * the functions resolve module-relative paths through the Compose resources library.
 */
package com.dalvirel.baseframework.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object array

  public object drawable

  public object string

  public object font

  public object plurals

  // Paths are relative to this module's composeResources directory.
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.dalvirel.baseframework.generated.resources/" + path)

  /**
   * Uses the same prefix as readBytes, so "font/raleway_bold.ttf" resolves to the file the bold
   * FontResource references.
   */
  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.dalvirel.baseframework.generated.resources/" + path)
}

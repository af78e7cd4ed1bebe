/*
 * Anchors the resource accessors. The nested objects are empty receivers for extension properties,
 * and readBytes and getUri resolve raw paths under the same root that the resource items use.
 */
package com.dalvirel.activityframework.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {

  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.dalvirel.activityframework.generated.resources/" + path)

  @ExperimentalResourceApi
  fun getUri(path: String): String =
      getResourceUri("composeResources/com.dalvirel.activityframework.generated.resources/" + path)

  object string

  object drawable

  object array

  object font

  object plurals
}

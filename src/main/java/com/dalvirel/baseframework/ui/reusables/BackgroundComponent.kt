/*
 * Fills the available space with the background drawable, cropped around its centre, and then
 * emits optional caller content in the same parent.
 */
package com.dalvirel.baseframework.ui.reusables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.background
import org.jetbrains.compose.resources.painterResource

@Composable
fun Background(
    content: @Composable (() -> Unit)? = null
) {
    Image(
        painterResource(Res.drawable.background),
        contentDescription = "background",
        modifier = Modifier.fillMaxSize(),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
    // Because it comes after the image, the content draws above it in a stacking parent; a null
    // content adds nothing.
    content?.invoke()
}

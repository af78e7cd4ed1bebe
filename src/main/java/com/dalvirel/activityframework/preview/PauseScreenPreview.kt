/*
 * Renders the pause screen inside a virtual screen box for the Compose preview, with a click
 * handler that does nothing.
 */
package com.dalvirel.activityframework.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dalvirel.activityframework.tool.compose.ui.PauseScreen
import com.dalvirel.activityframework.tool.compose.ui.VirtualScreenBox

@Preview
@Composable
fun PauseScreenPreview() {
    VirtualScreenBox {
        PauseScreen(
            {}
        )
    }
}

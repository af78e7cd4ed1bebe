/*
 * Shows a centred preview of the go and no-go asset groups side by side, with an optional continue
 * action drawn in the same full-screen box.
 */
package com.dalvirel.activityframework.tool.cr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dalvirel.activityframework.tool.compose.ui.ContinueButton
import com.dalvirel.activityframework.tool.compose.ui.SectionBox
import com.dalvirel.activityframework.tool.compose.ui.vdp
import com.dalvirel.baseframework.model.Asset

@Composable
fun ChoiceReactionPreviewScreen(goAssets: List<Asset>, noGoAssets: List<Asset>, onContinue: (() -> Unit)?) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The row is lifted 40 vdp above centre and keeps its two sections 400 vdp apart, centred
        // as a pair.
        Row(
            modifier = Modifier.padding(horizontal = 32.vdp).offset(y = (-40).vdp),
            horizontalArrangement = Arrangement.spacedBy(400.vdp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            // The two sections differ only in title, assets and the last flag, which is true for
            // go and false for no-go.
            SectionBox("GO", 280.vdp, goAssets, 1, true)
            SectionBox("NO GO", 280.vdp, noGoAssets, 1, false)
        }
        // The continue button is only shown when a callback is supplied
        onContinue?.let { ContinueButton { it() } }
    }
}

/*
 * Builds a Compose preview of the presentation screen over a baseball background. It starts Koin
 * with the application context when no Koin instance exists yet. It then puts one background asset
 * and the hit and no-hit target lists into one list for the asset loader screen. The loader's
 * content draws the background and the presentation screen inside a virtual screen box.
 */
package com.dalvirel.activityframework.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.dalvirel.activityframework.tool.compose.ui.AssetLoaderScreen
import com.dalvirel.activityframework.tool.compose.ui.BackgroundLayer
import com.dalvirel.activityframework.tool.compose.ui.PresentationScreen
import com.dalvirel.activityframework.tool.compose.ui.VirtualScreenBox
import com.dalvirel.baseframework.model.Asset
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

@Preview
@Composable
fun PresentationScreenPreview() {
    val context = LocalContext.current
    // Koin is started only when no global instance exists, so running this preview again does not
    // start it a second time.
    if (GlobalContext.getOrNull() == null) {
        startKoin {
            androidContext(context.applicationContext)
        }
    }
    val bgBaseball = Asset.bundled("bg_baseball.png")
    val hitTargets = listOf<Asset>(
        Asset.bundled("target_green.png"),
        Asset.bundled("target_football2.png", 75, 125),
        Asset.bundled("target_vats_blue_square.png"),
        Asset.bundled("target_vats_red_triangle.png"),
        Asset.bundled("target_bulls_eye_black.png"),
    )
    val noHitTargets = listOf<Asset>(
        Asset.bundled("target_sc_bell.png"),
        Asset.bundled("target_ball_tennis.png", 50, 75),
        Asset.bundled("target_red.png", 75, 150),
        Asset.bundled("target_vats_red_square.png"),
        Asset.bundled("target_vats_blue_triangle.png"),
        Asset.bundled("target_sc_airplane.png"),

    )
    // The background comes first, then the five hit and six no-hit targets, for twelve assets in
    // total.
    val assets = listOf(bgBaseball) + hitTargets + noHitTargets

    AssetLoaderScreen(
        assets = assets
    ){
        VirtualScreenBox {
            BackgroundLayer(bgBaseball)
            PresentationScreen(
                hitAssets = hitTargets,
                noHitAssets = noHitTargets,
                onContinue = { println("Continue button clicked") }
            )
        }
    }
}

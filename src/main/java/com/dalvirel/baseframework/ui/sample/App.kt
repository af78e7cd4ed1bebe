/*
 * Renders the sample app, with the theme wrapping a background that holds the split attention
 * statistics screen.
 */
package com.dalvirel.baseframework.ui.sample

import androidx.compose.runtime.Composable
import com.dalvirel.baseframework.model.statistics.SplitAttentionStatsData
import com.dalvirel.baseframework.ui.reusables.Background
import com.dalvirel.baseframework.ui.statistics.SplitAttentionStatsScreen
import com.dalvirel.baseframework.ui.theme.BaseFrameworkTheme

@Composable
fun App(

) {
    BaseFrameworkTheme {



        Background {
            // The stats object is built with its no-argument constructor, so the screen shows that
            // class's default values.
            SplitAttentionStatsScreen(
                stats = SplitAttentionStatsData()
            )
        }

    }
}

/*
 * Picks the results view for one finished test: StatisticsScreen checks the runtime class of the
 * StatsData it receives and calls the matching per-test screen composable, passing the value
 * smart-cast to that class. Every branch runs inside the content lambda of
 * BaseFrameworkDimensionsProvider. No state is kept here, so a new stats value on recomposition
 * simply selects the branch again.
 */
package com.dalvirel.baseframework.ui.statistics

import androidx.compose.runtime.Composable
import com.dalvirel.baseframework.model.statistics.ChoiceReactionStatsData
import com.dalvirel.baseframework.model.statistics.CopyAndTraceStatsData
import com.dalvirel.baseframework.model.statistics.DBStatsData
import com.dalvirel.baseframework.model.statistics.DepthPerceptionStatsData
import com.dalvirel.baseframework.model.statistics.DynamicVisionStatsData
import com.dalvirel.baseframework.model.statistics.EyeHandCoordinationStatsData
import com.dalvirel.baseframework.model.statistics.KeepAwayStatsData
import com.dalvirel.baseframework.model.statistics.MOT3DStatsData
import com.dalvirel.baseframework.model.statistics.NearFarShiftStatsData
import com.dalvirel.baseframework.model.statistics.PosturalSwayStatsData
import com.dalvirel.baseframework.model.statistics.RecognitionSpeedStatsData
import com.dalvirel.baseframework.model.statistics.ResponseInhibitionStatsData
import com.dalvirel.baseframework.model.statistics.ShapeCancellationStatsData
import com.dalvirel.baseframework.model.statistics.SpatialMemoryStatsData
import com.dalvirel.baseframework.model.statistics.SpatialSequenceStatsData
import com.dalvirel.baseframework.model.statistics.SplitAttentionStatsData
import com.dalvirel.baseframework.model.statistics.StatsData
import com.dalvirel.baseframework.model.statistics.TMPStatsData
import com.dalvirel.baseframework.model.statistics.VisualSearchStatsData
import com.dalvirel.baseframework.ui.theme.BaseFrameworkDimensionsProvider

/**
 * Callers reach the composable as StatisticsScreen.StatisticsScreen(stats), since the object only
 * namespaces the function and holds no fields.
 */
object StatisticsScreen {
    @Composable
    fun StatisticsScreen(stats: StatsData) {
        BaseFrameworkDimensionsProvider {
            // Branches are checked top to bottom and the first matching is-check wins, so a value
            // whose class passes two checks goes to the earlier branch. A StatsData class not
            // listed here matches nothing and leaves the provider's content empty.
            when (stats) {
                is ChoiceReactionStatsData -> {
                    // Inside each branch stats is smart-cast, so each screen receives its own data
                    // class rather than the general StatsData.
                    ChoiceReactionStatsScreen(stats = stats)
                }
                is CopyAndTraceStatsData -> {
                    CopyAndTraceStatsScreen(stats = stats)
                }
                is DBStatsData -> {
                    // DBStatsData is the only pairing here whose data class name and screen name
                    // differ, so searching by name will not link these two.
                    DynamicBalanceStatsScreen(stats = stats)
                }
                is DepthPerceptionStatsData -> {
                    DepthPerceptionStatsScreen(stats = stats)
                }
                is DynamicVisionStatsData -> {
                    DynamicVisionStatsScreen(stats = stats)
                }
                is EyeHandCoordinationStatsData -> {
                    EyeHandCoordinationStatsScreen(stats = stats)
                }
                is NearFarShiftStatsData -> {
                    NearFarShiftStatsScreen(stats = stats)
                }
                is PosturalSwayStatsData -> {
                    PosturalSwayStatsScreen(stats = stats)
                }
                is RecognitionSpeedStatsData -> {
                    RecognitionSpeedStatsScreen(stats = stats)
                }
                is ShapeCancellationStatsData -> {
                    ShapeCancellationStatsScreen(stats = stats)
                }
                is SpatialMemoryStatsData -> {
                    SpatialMemoryStatsScreen(stats = stats)
                }
                is SpatialSequenceStatsData -> {
                    SpatialSequenceStatsScreen(stats = stats)
                }
                is VisualSearchStatsData -> {
                    VisualSearchStatsScreen(stats = stats)
                }
                is SplitAttentionStatsData -> {
                    SplitAttentionStatsScreen(stats = stats)
                }
                is KeepAwayStatsData -> {
                    KeepAwayStatsScreen(stats = stats)
                }
                is MOT3DStatsData -> {
                    MOT3DStatsScreen(stats = stats)
                }
                is ResponseInhibitionStatsData -> {
                    ResponseInhibitionStatsScreen(stats = stats)
                }
                is TMPStatsData -> {
                    // Adding a StatsData class needs a branch here as well, otherwise its results
                    // draw nothing.
                    TMPStatsScreen(stats = stats)
                }
            }
        }
    }
}

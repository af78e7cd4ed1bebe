/*
 * Adapts each screen to a shared renderer signature that takes a BaseActivityViewModel. Three of
 * the lambdas cast that view model to the concrete type their screen needs and render that screen.
 * The fourth renders nothing and ignores its callback, so it can fill any slot that expects
 * content with a return action.
 */
package com.dalvirel.activityframework.tool.compose

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.tool.cr.ChoiceReactionScreen
import com.dalvirel.activityframework.tool.cr.ChoiceReactionViewModel
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationScreen
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationViewModel
import com.dalvirel.activityframework.tool.sa.SplitAttentionScreen
import com.dalvirel.activityframework.tool.sa.SplitAttentionViewModel

object `ComposableSingletons$ActivityComponentKt` {

    //region SplitAttention
    internal val lambda_1: @Composable (BaseActivityViewModel) -> Unit =
        { viewModel ->
            SplitAttentionScreen(viewModel as SplitAttentionViewModel)
        }

    //endregion
    //region ChoiceReaction
    internal val lambda_2: @Composable (BaseActivityViewModel) -> Unit =
        { viewModel ->
            ChoiceReactionScreen(viewModel as ChoiceReactionViewModel)
        }
    //endregion
    //region EyeHandCoordination
    internal val lambda_3: @Composable (BaseActivityViewModel) -> Unit =
        { viewModel ->
            EyeHandCoordinationScreen(viewModel as EyeHandCoordinationViewModel)
        }
    //endregion

    // Renders nothing; the return callback is ignored.
    internal val lambda_4: @Composable (() -> Unit) -> Unit =
        { _ ->
        }

}

@file:JvmName("ActivityComponentKt")

package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.tool.compose.ui.PresentationScreen
import com.dalvirel.activityframework.tool.cr.ChoiceReactionScreen
import com.dalvirel.activityframework.tool.cr.ChoiceReactionViewModel
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationScreen
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationViewModel
import com.dalvirel.activityframework.tool.sa.SplitAttentionScreen
import com.dalvirel.activityframework.tool.sa.SplitAttentionViewModel
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention

/**
 * Eye-hand coordination has no presentation screen and skips the preview.
 */
fun ActivitySettings.toPreviewScreenConfig(): PreviewScreenConfig {

    // Split attention shows task and target go stimuli together, with duplicates removed in
    // first-seen order.
    return when (this) {
        is ActivitySettingsSplitAttention -> PreviewScreenConfig({ onNext ->
            PresentationScreen(
                (taskGos + targetGos).distinct(),
                taskNoGos,
                onContinue = onNext,
            )
        }, 0)
        is ActivitySettingsChoiceReaction -> PreviewScreenConfig({ onNext ->
            PresentationScreen(
                targetGos,
                targetNoGos,
                onContinue = onNext,
            )
        }, 0)
        is ActivitySettingsEyeHandCoordination -> PreviewScreenConfig(bypass = true)
        else -> TODO()
    }
}

/**
 * Each branch pairs a view model with the screen that renders it.
 */
fun ActivitySettings.toActivityComponent(
    toolServices: ToolServices,
    dimensions : VirtualScreenConfig = VirtualScreenConfig()
) : ActivityComponent {

    // Each screen casts its argument back to the branch's concrete view model type. Passing
    // another component's view model throws ClassCastException.
    return when(this) {
        is ActivitySettingsSplitAttention -> ActivityComponent(
            viewModel = SplitAttentionViewModel(
                activitySettings = this,
                dimensions = dimensions,
                toolServices = toolServices,
            ),
            screen = {
                viewModel -> SplitAttentionScreen(viewModel = viewModel as SplitAttentionViewModel)
            }
        )
        is ActivitySettingsChoiceReaction -> ActivityComponent(
            viewModel = ChoiceReactionViewModel(
                activitySettings = this,
                dimensions = dimensions,
                toolServices = toolServices,
            ),
            screen = { ChoiceReactionScreen(viewModel = it as ChoiceReactionViewModel) }
        )
        is ActivitySettingsEyeHandCoordination -> ActivityComponent(
            viewModel = EyeHandCoordinationViewModel(
                activitySettings = this,
                dimensions = dimensions,
                toolServices = toolServices,
            ),
            screen = { EyeHandCoordinationScreen(viewModel = it as EyeHandCoordinationViewModel) },
        )
        else -> TODO()
    }
}

/*
 * Previews ToolUi for the split-attention activity inside Compose. It first starts Koin with the
 * application context and shows a centered progress indicator until that start succeeds or proves
 * to have happened already. After that, it builds a run config from the default split-attention
 * settings, keeps it across recompositions and hands it to ToolUi. The config's callback only
 * prints results to standard output.
 */
package com.dalvirel.activityframework.preview

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.compose.ui.ToolUi
import com.dalvirel.activityframework.tool.sa.SplitAttentionStatistics
import com.dalvirel.activityframework.util.getDefaultActivitySettings
import com.dalvirel.baseframework.constant.ActivityType
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

@Preview(showBackground = true)
@Composable
fun ToolUiPreview() {
    val context: Context = LocalContext.current
    // Switches the UI from the spinner to ToolUi; it stays false if startKoin throws any other
    // IllegalStateException, so the spinner stays up.
    var isKoinStarted by remember { mutableStateOf(false) }

    // The constant key runs the start attempt once when the preview enters composition, not again
    // on each recomposition.
    LaunchedEffect(key1 = Unit) {
        try {
            startKoin {
                androidContext(context.applicationContext)
            }
            isKoinStarted = true
        } catch (e: IllegalStateException) {
            // An already started Koin application counts as started
            val message = e.message
            // The check relies on the exception text, so any other IllegalStateException is only
            // printed.
            if (message != null && message.contains("A Koin Application has already been started")) {
                isKoinStarted = true
            } else {
                e.printStackTrace()
            }
        }
    }

    if (isKoinStarted) {
        val toolConfig = remember {
            getToolConfigForSplitAttention()
        }

        ToolUi(toolRunConfig = toolConfig)
    } else {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}

fun getToolConfigForSplitAttention(): ToolRunConfig {
    // Throws NullPointerException if no default settings exist for this activity type.
    val settings = getDefaultActivitySettings(ActivityType.SPLIT_ATTENTION)!!
    return ToolRunConfig(
        activitySettings = settings,
        callback = { toolCallback ->
            println("---> TOOL RESULT :: $toolCallback")
            when (toolCallback.type) {
                ToolCallbackType.GAME_FINISHED -> {
                    // The cast assumes each GAME_FINISHED callback is a ToolFinishedCallback; any
                    // other type throws ClassCastException here.
                    val callback = toolCallback as ToolFinishedCallback
                    // Only the first element's type is checked, and an empty statistics collection
                    // throws at this index.
                    if (callback.statistics[0] is SplitAttentionStatistics) {
                        println("Statistics: ${callback.statistics}")
                    }
                }

                else -> {}
            }
        }
    )
}

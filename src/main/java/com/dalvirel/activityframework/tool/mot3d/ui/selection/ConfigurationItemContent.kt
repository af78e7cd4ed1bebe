/*
 * Renders one selectable configuration card per lazy-list index. The selection lives in a
 * MutableState shared with the caller, so a tap writes it and the cards recompose.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration

class ConfigurationItemContent(
            private val items: List<SceneConfiguration>,
            private val selectedConfiguration: MutableState<SceneConfiguration?>
        ) {

            @Composable
            operator fun LazyItemScope.invoke(index: Int) {
                val configuration = items[index]
                // Cards are matched by id, not by reference, so a copy with an equal id still
                // shows as selected. A null selection marks no card.
                ConfigurationCard(
                    configuration,
                    configuration.id == selectedConfiguration.value?.id,
                    { selectedConfiguration.value = configuration }
                )
            }
        }

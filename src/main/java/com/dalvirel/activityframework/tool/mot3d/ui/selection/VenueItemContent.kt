/*
 * Renders one venue card per lazy-list index. On tap it writes both the venue state and the
 * configuration state the caller shares, so the configuration list follows the chosen venue.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene

class VenueItemContent(
            private val items: List<SportScene>,
            private val selectedVenue: MutableState<SportScene?>,
            private val selectedConfiguration: MutableState<SceneConfiguration?>
        ) {

            @Composable
            operator fun LazyItemScope.invoke(index: Int) {
                val venue = items[index]
                // A card shows as selected when its id matches the selected venue's id. With no
                // venue selected, no card is marked.
                VenueCard(
                    venue,
                    venue.id == selectedVenue.value?.id,
                    {
                        // Picking a venue also resets the configuration to that venue's default.
                        selectedVenue.value = venue
                        selectedConfiguration.value = venue.defaultSceneConfiguration
                    }
                )
            }
        }

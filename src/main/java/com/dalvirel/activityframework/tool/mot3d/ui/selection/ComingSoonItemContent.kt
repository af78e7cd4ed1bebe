/*
 * Renders one lazy-list row per coming-soon venue, passing the pair's first and second strings to
 * ComingSoonVenueCard.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ComingSoonItemContent(private val comingSoonVenues: List<Pair<String,String>>) {
        @Composable
        operator fun LazyItemScope.invoke(index: Int) {
            // Throws if index lies outside the list.
            val venue = comingSoonVenues[index]
            ComingSoonVenueCard(venue.first, venue.second)
        }
    }

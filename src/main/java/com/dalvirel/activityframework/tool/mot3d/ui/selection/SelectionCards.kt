/*
 * Draws venue, configuration and coming-soon cards through one private SelectionCard layout, so
 * all three share shape, colours and click handling. The public wrappers only map their model's
 * name and description onto that card and decide whether it can be clicked.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene

@Composable
private fun SelectionCard(
    title: String,
    description: String,
    isSelected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // One shape serves both the fill and the border, so their corners round alike.
    val shape = RoundedCornerShape(10.dp)
    // A selected card gets a teal fill and a lighter teal border. With enabled false, clickable
    // ignores taps. isSelected and enabled are independent parameters.
    Column(
        Modifier.fillMaxWidth()
            .background(if (isSelected) Color(0xFF00695C) else Color(0xFF303030), shape)
            .border(1.dp, if (isSelected) Color(0xFF4DB6AC) else Color.Transparent, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp)
    ) {
        // A disabled card shows its title in grey, so it reads as unavailable while keeping the
        // same layout.
        Text(title, color = if (enabled) Color.White else Color.Gray, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // An empty description draws no second line, leaving a title-only card.
        if (description.isNotEmpty()) {
            Text(description, color = Color.LightGray, fontSize = 12.sp)
        }
    }
}

/** Venue in the selection list; a click selects it. */
@Composable
fun VenueCard(venue: SportScene, isSelected: Boolean, onClick: () -> Unit) {
    SelectionCard(venue.displayName, venue.description, isSelected, enabled = true, onClick = onClick)
}

/** Scene configuration of the selected venue; a click selects it. */
@Composable
fun ConfigurationCard(configuration: SceneConfiguration, isSelected: Boolean, onClick: () -> Unit) {
    SelectionCard(configuration.name, configuration.description, isSelected, enabled = true, onClick = onClick)
}

/** Venue that is announced but not yet playable; it cannot be selected. */
@Composable
fun ComingSoonVenueCard(name: String, description: String) {
    // Passes isSelected false and enabled false, so the card is never highlighted and its empty
    // onClick is never reached.
    SelectionCard("$name (coming soon)", description, isSelected = false, enabled = false, onClick = {})
}

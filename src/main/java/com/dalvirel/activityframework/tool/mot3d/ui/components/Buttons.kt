/*
 * Stateless Compose buttons and chips for the 3D scene tool, each drawing a rounded, colored
 * background that runs the caller's onClick when tapped. The caller owns the active flag and
 * passes it in. When it is true, each widget swaps to a highlight background, and some also change
 * text color or weight. Nothing here stores selection state, so a tap changes the look only after
 * the caller updates active and recomposes.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration

/**
 * A fixed 32dp square. Because clickable comes after size and background, the whole square is the
 * touch target.
 */
@Composable
fun MiniButton(text: String, bg: Color, onClick: () -> Unit) {
    Box(
        Modifier.size(32.dp).background(bg, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * A chip that sizes to its label. Inactive chips use a semi-transparent dark gray whatever
 * activeColor is passed.
 */
@Composable
fun ChipToggle(label: String, active: Boolean, activeColor: Color, onClick: () -> Unit) {
    Box(
        Modifier.background(
            if (active) activeColor else Color.DarkGray.copy(alpha = 0.6f),
            RoundedCornerShape(4.dp)
        ).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(label, color = if (active) Color.White else Color.Gray, fontSize = 11.sp)
    }
}

/**
 * A 28dp square with a fixed highlight color rather than a caller-chosen one. Labels are meant to
 * be short, since the box does not grow to fit them.
 */
@Composable
fun ReflectionChip(label: String, active: Boolean, onClick: () -> Unit) {
    Box(
        Modifier.size(28.dp)
            .background(if (active) Color(0xFF00897B) else Color.DarkGray.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = if (active) Color.White else Color.Gray, fontSize = 11.sp)
    }
}

/**
 * A fixed 48dp by 28dp toggle with a caller-chosen active color.
 */
@Composable
fun WallToggleButton(label: String, active: Boolean, activeColor: Color, onClick: () -> Unit) {
    Box(
        Modifier.size(width = 48.dp, height = 28.dp)
            .background(if (active) activeColor else Color.DarkGray.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Active text is black here, while inactive text is gray, unlike the white active text in
        // the other chips.
        Text(label, color = if (active) Color.Black else Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun CameraPresetButton(preset: CameraPreset, active: Boolean, onClick: () -> Unit) {
    // Background is the only size-independent cue; bold weight below is the second.
    val bgColor = if (active) Color(0xFF1976D2) else Color(0xFF424242)
    Box(
        Modifier.size(width = 56.dp, height = 28.dp)
            .background(bgColor, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // take(6) caps the label at six characters to fit the 56dp width. A nine-letter name shows
        // only its first six letters, and shorter names pass through unchanged.
        Text(preset.name.take(6), color = Color.White, fontSize = 10.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal)
    }
}

@Composable
fun SceneConfigurationButton(configuration: SceneConfiguration, active: Boolean, onClick: () -> Unit) {
    val bgColor = if (active) Color(0xFF00796B) else Color(0xFF424242)
    // The Row's size comes from its content plus 8dp horizontal and 6dp vertical padding, all
    // inside the clickable area.
    Row(
        Modifier.background(bgColor, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(configuration.name, color = Color.White, fontSize = 11.sp,
                fontWeight = if (active) FontWeight.Bold else FontWeight.Normal)
        }
    }
}

@Composable
fun SportSceneButton(name: String, active: Boolean, onClick: () -> Unit) {
    // Uses the same fixed highlight color as ReflectionChip. The width follows the name plus 10dp
    // of padding on each side.
    val bgColor = if (active) Color(0xFF00897B) else Color(0xFF424242)
    Box(
        Modifier.background(bgColor, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(name, color = Color.White, fontSize = 11.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal)
    }
}

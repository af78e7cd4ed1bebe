/*
 * Shows a JSON string in a scrollable, selectable monospace block inside a Material 3 alert
 * dialog, with Copy and Close buttons. The caller controls whether the dialog is visible. Close
 * and taps outside only call onDismiss, so the caller must stop composing the dialog to hide it.
 * Copy leaves the dialog open.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.dialogs

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows the exported configuration JSON, selectable and with a button that copies it.
 */
@Composable
fun ExportDialog(
    json: String,
    onDismiss: () -> Unit
) {
    val clipboard = LocalClipboardManager.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Export Configuration") },
        text = {
            SelectionContainer(Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())) {
                // Monospace keeps JSON indentation aligned. The surrounding SelectionContainer
                // lets the user select part of the text instead of copying all of it.
                Text(json, fontFamily = FontFamily.Monospace, fontSize = 11.sp)
            }
        },
        confirmButton = {
            TextButton(onClick = { clipboard.setText(AnnotatedString(json)) }) { Text("Copy") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Close") }
        }
    )
}

/*
 * Collects pasted JSON in a text field and passes the raw text to onImport, without parsing or
 * checking it. The caller parses the text and reports any failure by passing a message back as
 * error, which appears under the field. The dialog stays open after Import, so the caller decides
 * whether to dismiss it.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Lets the user paste a configuration JSON and import it; [error] is shown under the field.
 */
@Composable
fun ImportDialog(
    error: String?,
    onDismiss: () -> Unit,
    onImport: (String) -> Unit
) {
    // The typed text survives recompositions, including the one that shows a new error. It starts
    // empty again only when the dialog leaves composition and is shown anew.
    var json by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Import Configuration") },
        text = {
            Column {
                OutlinedTextField(
                    value = json,
                    onValueChange = { json = it },
                    label = { Text("Configuration JSON") },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 300.dp)
                )
                // A null error draws nothing. Editing the text does not clear a shown message; it
                // disappears only when the caller passes null.
                if (error != null) {
                    Text(error, color = Color(0xFFF44336), fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onImport(json) }, enabled = json.isNotBlank()) { Text("Import") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

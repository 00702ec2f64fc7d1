/*
 * Stateless composables shared by screens for a busy spinner, an empty list, a yes/no question, a
 * heading row and a small label. None of them holds state: each takes what it shows and the
 * callbacks it fires as parameters, so the caller owns everything, including whether the dialog is
 * up. Colors come from the app's theme constants rather than from MaterialTheme's color scheme,
 * while text styles come from MaterialTheme.typography.
 */
package com.example.babyiren.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.babyiren.ui.theme.DarkSurface
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextSecondary
import com.example.babyiren.ui.theme.TextWhite

/**
 * Fills all the space the parent allows and centers a single indeterminate spinner in it.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Teal500)
    }
}

/**
 * An icon and a message, then either the button [actionLabel] running [onActionClick] or the
 * caller's own [action].
 */
@Composable
fun EmptyState(
    message: String,
    icon: ImageVector,
    actionLabel: String? = null,
    modifier: Modifier = Modifier,
    action: (@Composable () -> Unit)? = null,
    onActionClick: (() -> Unit)? = null
) {
    Column(
        modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(icon, null, tint = TextMuted, modifier = Modifier.size(56.dp))
        Text(message, color = TextSecondary, textAlign = TextAlign.Center)
        // The built-in button needs both a label and a click handler, so with only one of them
        // nothing is drawn; for example, actionLabel = "Add" with onActionClick = null shows no
        // button.
        if (actionLabel != null && onActionClick != null) {
            PrimaryButton(actionLabel, onActionClick)
        }
        // A custom action is drawn after the built-in button, so passing both shows both, stacked
        // 12 dp apart.
        action?.invoke()
    }
}

/**
 * Holds no visibility state. Both buttons only call back, and a tap outside or Back calls
 * onDismiss just as Cancel does, so the dialog stays up until the caller stops composing it.
 */
@Composable
fun ConfirmDialog(title: String, message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Confirm", color = ErrorRed) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel", color = TextSecondary) } },
        containerColor = DarkSurface,
        titleContentColor = TextWhite,
        textContentColor = TextSecondary
    )
}

/**
 * SpaceBetween keeps the title at the start and pushes the optional action to the far end of the
 * full-width row.
 */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, action: (@Composable RowScope.() -> Unit)? = null) {
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = TextWhite, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // The action is invoked with this RowScope as its receiver, so it can use row-only
        // modifiers such as weight or align.
        action?.invoke(this)
    }
}

/** A small rounded label tinted with [color]. */
@Composable
fun StatusBadge(text: String, color: Color, modifier: Modifier = Modifier) {
    // The background is applied before the padding, so the 15% alpha tint also covers the padding
    // and the text sits 8 dp by 3 dp inside the rounded box.
    Text(
        text,
        color = color,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        modifier = modifier
            .background(color.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp)
    )
}

/*
 * Four button styles that all use a 12dp rounded shape. One is a full-width filled button with a
 * loading state, and one a full-width outlined button with an optional leading icon. One is a
 * filled button that keeps the caller's size, and one a full-width purple action button. The
 * filled ones share the teal container and white content colours.
 */
package com.example.babyiren.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.babyiren.ui.theme.BrandPurple
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextWhite

/** Full-width filled button; while [isLoading] it shows a small spinner and is disabled. */
@Composable
fun IrenButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false
) {
    // Loading disables the button even when enabled is true, so taps during a pending action do
    // not call onClick again.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(50.dp),
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Teal500, contentColor = TextWhite)
    ) {
        if (isLoading) {
            // The 20dp spinner replaces the label, and the fixed 50dp height keeps the button from
            // changing size.
            CircularProgressIndicator(Modifier.size(20.dp), color = TextWhite, strokeWidth = 2.dp)
        } else {
            Text(text, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
fun IrenOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null
) {
    // The horizontal padding is narrower than the default, so an icon and a label fit in tighter
    // widths.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, Teal500),
        contentPadding = PaddingValues(horizontal = 12.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Teal400)
    ) {
        if (leadingIcon != null) {
            // The icon has a null content description because the text beside it already labels
            // the button.
            Icon(leadingIcon, null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text)
    }
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Unlike IrenButton, this one does not fill the width or fix a height, and it has no enabled
    // or loading state.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Teal500, contentColor = TextWhite)
    ) {
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun ActionButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // onClick comes last so callers can pass it as a trailing lambda. The disabled colour is grey
    // rather than a dimmed purple.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = BrandPurple,
            contentColor = TextWhite,
            disabledContainerColor = TextMuted
        )
    ) {
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

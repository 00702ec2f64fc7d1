/*
 * Applies one fixed dark colour scheme built from Color.kt to everything inside BabyIrenTheme.
 * There is no light scheme, so the system theme setting does not change the colours.
 */
package com.example.babyiren.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Shared corner radius; nothing in this file uses it.
 */
val CardRadius = 16.dp

private val DarkColorScheme = darkColorScheme(
    primary = Teal500,
    onPrimary = TextWhite,
    secondary = Teal400,
    onSecondary = DarkBg,
    tertiary = InfoBlue,
    background = DarkBg,
    onBackground = TextPrimary,
    surface = DarkSurface,
    onSurface = TextPrimary,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = TextSecondary,
    error = ErrorRed,
    onError = TextWhite,
    outline = BorderDark
)

@Composable
fun BabyIrenTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}

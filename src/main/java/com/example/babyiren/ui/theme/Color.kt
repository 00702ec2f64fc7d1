/*
 * Defines the app's palette as opaque ARGB Colors, while AccentPrimary, AccentSuccess and
 * AccentDanger point at existing entries and so change with them.
 */
package com.example.babyiren.ui.theme

import androidx.compose.ui.graphics.Color

// Backgrounds
val DarkBg = Color(0xFF0B1220)
val DarkSurface = Color(0xFF141D2F)
val DarkSurfaceVariant = Color(0xFF1E293B)
val BorderDark = Color(0xFF334155)

// Teal accents
val Teal400 = Color(0xFF2DD4BF)
val Teal500 = Color(0xFF14B8A6)
val Teal600 = Color(0xFF0D9488)
/**
 * These names are already lower-case, so ColorAliases.kt gives them no alias; a second teal700 in
 * this package would be a conflicting declaration.
 */
val teal700 = Color(0xFF0F766E)
val teal900 = Color(0xFF134E4A)
val TealGlow = Color(0xFF5EEAD4)

// Text
val TextWhite = Color(0xFFFFFFFF)
val TextPrimary = Color(0xFFF1F5F9)
val TextSecondary = Color(0xFFCBD5E1)
val TextMuted = Color(0xFF94A3B8)
val TextGray = Color(0xFF9CA3AF)

// Status
val SuccessGreen = Color(0xFF22C55E)
val WarningYellow = Color(0xFFF59E0B)
val ErrorRed = Color(0xFFEF4444)
val InfoBlue = Color(0xFF3B82F6)
val SecondaryBlue = Color(0xFF60A5FA)
val BrandPurple = Color(0xFFA855F7)

val AccentPrimary = Teal500
val AccentSuccess = SuccessGreen
val AccentDanger = ErrorRed

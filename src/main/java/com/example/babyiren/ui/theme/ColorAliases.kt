/*
 * Each alias holds the same Color value as its capitalised original, so screens may use either
 * spelling; colours not listed here have only their Color.kt spelling.
 */
package com.example.babyiren.ui.theme

// Lower-case spellings of the colours in Color.kt. They sit in their own file: in the same file
// `darkBg` and `DarkBg` would both compile to the JVM getter getDarkBg().
val darkBg = DarkBg
val darkSurface = DarkSurface
val darkSurfaceVariant = DarkSurfaceVariant
val teal400 = Teal400
val teal500 = Teal500
val teal600 = Teal600
val textWhite = TextWhite
val textSecondary = TextSecondary
val textMuted = TextMuted
val successGreen = SuccessGreen
val warningYellow = WarningYellow
val errorRed = ErrorRed
val infoBlue = InfoBlue

/*
 * Declares the shared text sizes as getters on TextUnit's companion, so each value is fixed in
 * code and cannot be reassigned. Several roles share a size: subtitle, banner text and group title
 * are all 14 sp.
 */
package app.ui.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// Text sizes of the shared components, read as TextUnit.bodyFontSize and so on.
val TextUnit.Companion.bodyFontSize: TextUnit get() = 16.sp
/**
 * A 22 sp line height for 16 sp body text, 1.375 times the font size.
 */
val TextUnit.Companion.bodyLineHeight: TextUnit get() = 22.sp
val TextUnit.Companion.largeBodyFontSize: TextUnit get() = 18.sp
val TextUnit.Companion.titleFontSize: TextUnit get() = 20.sp
val TextUnit.Companion.subtitleFontSize: TextUnit get() = 14.sp
val TextUnit.Companion.bannerTextSize: TextUnit get() = 14.sp
val TextUnit.Companion.buttonTextSize: TextUnit get() = 16.sp
val TextUnit.Companion.codeFontSize: TextUnit get() = 24.sp
val TextUnit.Companion.groupTitleSize: TextUnit get() = 14.sp
val TextUnit.Companion.textFieldFontSize: TextUnit get() = 16.sp
val TextUnit.Companion.textSmall: TextUnit get() = 12.sp
val TextUnit.Companion.footnoteLineHeight: TextUnit get() = 16.sp

/*
 * Renders a section heading as semibold text at the title font size, colored with
 * AppColors.mapTrackFill.
 */
package app.ui.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.core.AppColors
import app.ui.theme.titleFontSize

@Composable
fun sectionTitle(title: String) = Text(
    text = title,
    fontSize = TextUnit.titleFontSize,
    fontWeight = FontWeight.SemiBold,
    color = AppColors.mapTrackFill
)

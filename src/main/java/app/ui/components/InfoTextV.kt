/*
 * Renders information text in the map track fill color at body font size and body line height. The
 * plain and annotated versions differ only in the text type they accept, so both look the same.
 */
package app.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.TextUnit
import app.core.AppColors
import app.ui.theme.bodyFontSize
import app.ui.theme.bodyLineHeight

/**
 * Info text
 */
@Composable
fun InfoText(text: String) {
    Text(
        text = text,
        color = AppColors.mapTrackFill,
        fontSize = TextUnit.bodyFontSize,
        lineHeight = TextUnit.bodyLineHeight
    )
}

/**
 * Info text with annotated string
 */
@Composable
fun InfoTextAnnotated(text: AnnotatedString) {
    Text(
        text = text,
        color = AppColors.mapTrackFill,
        fontSize = TextUnit.bodyFontSize,
        lineHeight = TextUnit.bodyLineHeight
    )
}

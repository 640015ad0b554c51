package app.ui.components

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.TextUnit

/**
 * Renders a single-line text label that automatically shrinks its font size to fit within the
 * available width.
 *
 * The caller-supplied [fontSize] overrides the font size of the current text style when provided.
 * The font size reduces by 10% each time the text overflows, and the text is drawn once it fits
 * without visual overflow (or right away in inspection mode).
 */
@Composable
fun ResizingSingleLineText(
    text: String,
    fontSize: TextUnit? = null
) {
    val inspectionMode = LocalInspectionMode.current
    val initialStyle = LocalTextStyle.current
        .let { if (fontSize != null) it.copy(fontSize = fontSize) else it }
    var textStyle by remember { mutableStateOf(initialStyle) }
    // Starts hidden at runtime so the oversized first layouts never draw; previews start visible
    // because they may not rerun layout.
    var isVisible by remember { mutableStateOf(inspectionMode) }
    Text(
        text = text,
        modifier = Modifier.drawWithContent { if (isVisible) drawContent() },
        style = textStyle,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { result ->
            if (result.hasVisualOverflow) textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
            else isVisible = true
        }
    )
}

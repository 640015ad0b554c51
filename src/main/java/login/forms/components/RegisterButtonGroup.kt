/*
 * Draws a full-width text button whose label joins a plain prompt and a link-colored action phrase
 * with one space. The button calls onClick when pressed.
 */
package login.forms.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.buttonTextSize
import ch.bratator.android.R
import androidx.compose.ui.text.style.TextAlign

@Composable
fun RegisterButtonGroup(onClick: () -> Unit) {
    // Zero content padding removes TextButton's default inner padding, so only the horizontal
    // Dimens spacing insets the label from the edges.
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.SpacingFractions.space20,
                vertical = 0.dp
            ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // Caption is the base style, and the fontSize argument below overrides only its size,
        // keeping the caption's other attributes.
        ProvideTextStyle(MaterialTheme.typography.caption) {
            val colors = AppColors
            Text(
                text = buildAnnotatedString {
                    // Each span sets only a color, so both phrases share the caption style and
                    // differ by color alone. This is what makes the action phrase read as a link
                    // inside one clickable button.
                    withStyle(SpanStyle(color = colors.textColor)) {
                        append(stringResource(R.string.registerPrompt))
                    }
                    append(" ")
                    withStyle(SpanStyle(color = colors.linkText)) {
                        append(stringResource(R.string.registerAction))
                    }
                },
                fontSize = TextUnit.buttonTextSize,
                textAlign = TextAlign.Center
            )
        }
    }
}

/*
 * Renders a padded text button holding a centered terms notice built from several string
 * resources: an intro, a highlighted phrase, and a template sentence whose placeholder is filled
 * with a second highlighted value. Plain parts use the text color and highlighted parts use the
 * link color, all in caption style at the button text size. Pressing it calls onClick, which does
 * nothing by default.
 */
package login.forms.components

import androidx.compose.foundation.layout.PaddingValues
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
fun TermsButton(onClick: () -> Unit = {}) {
    val dimens = Dimens

    TextButton(
        onClick = onClick,
        modifier = Modifier.padding(
            horizontal = dimens.space16,
            vertical = dimens.space8
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        ProvideTextStyle(MaterialTheme.typography.caption) {
            val colors = AppColors
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = colors.textColor)) {
                        append(stringResource(R.string.termsIntro))
                    }
                    append(" ")
                    withStyle(SpanStyle(color = colors.linkText)) {
                        append(stringResource(R.string.termsHighlight))
                    }
                    append(" ")

                    // The template holds a "%s" placeholder; the highlighted value is placed between its parts.
                    val s = stringResource(R.string.termsTemplateValue)
                    // split always returns at least one element, so list[0] exists. When the
                    // template has no placeholder, that element is the whole template and the
                    // value is appended after it.
                    val list = stringResource(R.string.termsTemplate).split("%s")
                    withStyle(SpanStyle(color = colors.textColor)) {
                        append(list[0])
                    }
                    withStyle(SpanStyle(color = colors.linkText)) {
                        append(s)
                    }
                    // getOrNull keeps a template without a placeholder from throwing. For example,
                    // "Accept %s now" splits into "Accept " and " now", which gives "Accept
                    // <value> now".
                    list.getOrNull(1)?.let { rest ->
                        withStyle(SpanStyle(color = colors.textColor)) {
                            append(rest)
                        }
                    }
                },
                fontSize = TextUnit.buttonTextSize,
                textAlign = TextAlign.Center
            )
        }
    }
}

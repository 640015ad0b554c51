/*
 * Renders onboarding content as a horizontally centered column: a bold title, a body text with
 * fixed padding above and below, and a button only when buttonText is not null. The button's click
 * is passed straight to onClick, which defaults to doing nothing.
 */
package emptystates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material3.Text
import app.common.Dimens
import app.ui.theme.bodyFontSize
import app.ui.theme.titleFontSize
import app.ui.components.AppButton
import app.ui.components.primaryButtonColors

/**
 * Onboarding content with a title, a text and an optional button.
 * */
@Composable
fun OnboardingScreenV(
    title: String,
    text: String,
    buttonText: String? = null,
    onClick: () -> Unit = {}
) {
    // The bare Modifier gives the column no size or padding of its own.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
    ) {
        Text(
            text = title,
            fontSize = TextUnit.titleFontSize,
            fontWeight = FontWeight.Bold
        )
        // Top padding separates this text from the title, and bottom padding separates it from the
        // optional button.
        Text(
            text = text,
            fontSize = TextUnit.bodyFontSize,
            modifier = Modifier.padding(top = Dimens.space16, bottom = Dimens.space40)
        )
        // A null buttonText drops the button entirely, so onClick is then never attached to
        // anything.
        buttonText?.let {
            AppButton(
                text = buttonText,
                colors = primaryButtonColors(),
                onClick = onClick
            )

        }
    }
}

/*
 * Lays out the promotion as one full-screen column, inset by the system bars and Dimens.space24,
 * with its content centered both ways. The image comes first and the two full-width buttons last,
 * and the text sits between them. onAccept and onDecline are only passed to the buttons' onClick,
 * so the caller decides what accepting or declining does.
 */
package valraren

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import app.common.Dimens
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.theme.bodyFontSize
import app.ui.theme.titleFontSize
import ch.bratator.android.R

/**
 * The full-screen layout the three promotions share: image, title, text, an accept button labelled
 * [openApp] and a decline button labelled [onClose] (or a plain "close" when none is given).
 */
@Composable
internal fun PromotionContent(
    image: Painter,
    title: String,
    subtitle: String,
    openApp: String,
    onClose: String? = null,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // Arrangement.Center keeps the whole group vertically centered when the content is shorter
    // than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(Dimens.space24),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // With weight(1f, fill = false) the image takes at most the height left after the text and
        // buttons, and ContentScale.Fit shrinks it to that. On a short screen the buttons
        // therefore stay visible, while on a tall one the image keeps its own size. The null
        // contentDescription leaves it out of accessibility; the title and text carry the meaning.
        Image(
            painter = image,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
        )
        // The gaps step up toward the buttons: 24 below the image, 8 between title and text, 32
        // before the buttons and 8 between them.
        Spacer(modifier = Modifier.size(Dimens.space24))
        Text(
            text = title,
            fontSize = TextUnit.titleFontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.size(Dimens.space8))
        Text(text = subtitle, fontSize = TextUnit.bodyFontSize, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.size(Dimens.space32))
        PrimaryButton(text = openApp, modifier = Modifier.fillMaxWidth(), onClick = onAccept)
        Spacer(modifier = Modifier.size(Dimens.space8))
        // onClose is only a label string here, not a callback; declining always calls onDecline.
        SecondaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = onClose ?: stringResource(R.string.promotionClose),
            onClick = onDecline,
        )
    }
}

/*
 * Builds a full-screen information layout with an upper area that centers some top content above a
 * scrollable block of title, text and extra content, and a lower area for buttons.
 * InfoScreenLayout owns this arrangement. InfoScreenWithImage only supplies a 200 dp image, or
 * nothing, as the top content and passes its other arguments through unchanged. The upper area
 * takes whatever height the buttons leave, so the buttons stay at the bottom while long text
 * scrolls above them.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.ScreenColors
import app.ui.theme.bodyFontSize
import app.ui.theme.largeBodyFontSize
import app.ui.theme.titleFontSize

@Composable
fun InfoScreenLayout(
    modifier: Modifier = Modifier,
    topContent: @Composable () -> Unit,
    title: String? = null,
    text: String,
    alignStart: Boolean = false,
    content: @Composable () -> Unit = {},
    buttons: @Composable () -> Unit
) {
    // Texts and their column follow the start edge only when asked to, otherwise they are centered
    val textAlign = if (alignStart) TextAlign.Start else TextAlign.Center
    // The caller's modifier is chained after the full size and background, so it adds to them
    // rather than replacing them; padding passed in, for example, lands inside the colored
    // background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenColors.background)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this column the height the button column leaves. spacedBy with
        // CenterVertically keeps the top content and the text block 64 dp apart and centers them
        // together in that height.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(64.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            topContent()
            // Only this block scrolls, so long text cannot push the top content or the buttons off
            // screen.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = Dimens.Horizontal.screenPadding,
                        vertical = Dimens.Vertical.contentPadding
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimens.space24),
                horizontalAlignment = if (alignStart) Alignment.Start else Alignment.CenterHorizontally,
            ) {
                // With a title, the text appears at body size beneath it. Without a title, the
                // text is shown alone at the larger body size.
                if (title != null) {
                    Text(
                        text = title,
                        fontSize = TextUnit.titleFontSize,
                        textAlign = textAlign
                    )
                    Text(
                        text = text,
                        fontSize = TextUnit.bodyFontSize,
                        textAlign = textAlign
                    )
                } else {
                    Text(
                        text = text,
                        fontSize = TextUnit.largeBodyFontSize,
                        textAlign = textAlign
                    )
                }

                // Extra content goes below the texts and gets the same spacing and horizontal
                // alignment.
                content()
            }
        }
        // Unweighted, so it keeps its natural height. The 40 dp top and 60 dp bottom padding
        // separate the buttons from the text area and the screen's lower edge.
        Column(
            modifier = Modifier
                .padding(
                    top = 40.dp,
                    bottom = 60.dp
                )
                .padding(horizontal = Dimens.Horizontal.screenPadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            buttons()
        }
    }
}

@Composable
fun InfoScreenWithImage(
    modifier: Modifier = Modifier,
    image: Painter? = null,
    title: String? = null,
    text: String,
    alignStart: Boolean = false,
    content: @Composable () -> Unit = {},
    buttons: @Composable () -> Unit
) {
    // When image is null the top slot emits nothing, so the text block is the only child of the
    // upper column.
    InfoScreenLayout(
        modifier = modifier,
        topContent = {
            if (image != null) {
                // A null contentDescription marks the image as decorative for accessibility
                // services.
                Image(
                    painter = image,
                    contentDescription = null,
                    modifier = Modifier.size(200.dp)
                )
            }
        },
        title = title,
        text = text,
        alignStart = alignStart,
        content = content,
        buttons = buttons
    )
}

/*
 * Holds fixed composable lambdas in one object so each piece of sample card content is built once
 * and shared wherever it is used. The pieces are plain text, a filled block, a badge and two
 * action buttons. CardTextContent places IndicatorContent inside a title, and ActionButtonsContent
 * needs a RowScope receiver.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import app.core.AppColors

// Sample contents used by the card previews
internal object ComposableSingletons {
    // Card title
    val EmptyContent: @Composable () -> Unit = {}
    /**
     * Passes only the text to BratatorCardTitleV, unlike CardTextContent, which also passes a
     * content lambda.
     */
    val TitleContent = @Composable { BratatorCardTitleV("Just a title") }

    // Description text
    val DescriptionContent = @Composable { Text("And a description") }

    // Card
    val SpacerContent: @Composable () -> Unit = @Composable {
        // Full width with a fixed 150dp height gives a visible block in the card's fill colour
        // without real content.
        Box(
            modifier = Modifier
                .background(AppColors.bottomSheetFill)
                .fillMaxWidth()
                .height(150.dp)
        )
    }

    val IndicatorContent: @Composable () -> Unit = @Composable {
        NewBadgeV()
    }

    /**
     * Reuses IndicatorContent, so the title shows a NewBadgeV.
     */
    val CardTextContent = @Composable {
        BratatorCardTitleV(
            text = "This is a card which has buttons and other fun stuff",
            content = IndicatorContent
        )
    }

    val NeatTextContent: @Composable () -> Unit = @Composable {
        // Two Text calls with no layout of their own, so the caller's container decides how they
        // are arranged.
        Text("Isn't that neat?")
        Text("It's amazing!")
    }

    /**
     * The RowScope receiver means this lambda can only be invoked inside a row scope.
     */
    val ActionButtonsContent: @Composable RowScope.() -> Unit = @Composable {
        // rememberVectorPainter keeps the painter across recompositions instead of building it
        // again each time.
        BratatorCardButton(
            icon = rememberVectorPainter(Icons.Default.Share),
            label = "Share"
        )

        BratatorCardButton(
            icon = rememberVectorPainter(Icons.Default.Cancel),
            label = "Cancel"
        )
    }
}

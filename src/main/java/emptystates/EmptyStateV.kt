/*
 * Draws an empty-state screen whose layout is set by fractions of the screen size. emptyStateV
 * stacks drawEmptyState over a full-size scrollable Box. drawEmptyState paints a two-color
 * background first, so later children draw over it, then places four children using guidelines for
 * a main box and an inner content box. Caller content scrolls inside the content box, and
 * transparent spacers reserve an area above the main box and one beside it.
 */
package emptystates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

/**
 * With fraction 0.3 the start color fills the top 30% and the end color the other 70%. Compose
 * rejects weights of zero or less, so fraction must lie strictly between 0 and 1.
 */
@Composable
private fun drawBackgroundColors(backgroundColors: BackgroundColors) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColors.startColor)
                .weight(backgroundColors.fraction)
        )
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColors.endColor)
                .weight(1 - backgroundColors.fraction)
        )
    }
}

@Composable
private fun drawEmptyState(parameters: EmptyStateParameters, content: @Composable () -> Unit) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The side spacer centers on colorsRef, so that ref must stay attached to the main box.
        val (colorsRef, iconRef, captionRef, textRef) = createRefs()
        // Guidelines take fractions of the parent, so mainBox.top 0.2 puts mainTop 20% down from
        // the top. The Bottom and End guidelines measure inward from the far edge.
        val mainTop = createGuidelineFromTop(parameters.mainBox.top)
        val mainBottom = createGuidelineFromBottom(parameters.mainBox.bottom)
        val mainStart = createGuidelineFromStart(parameters.mainBox.start)
        val mainEnd = createGuidelineFromEnd(parameters.mainBox.end)
        val contentTop = createGuidelineFromTop(parameters.contentBox.top)
        val contentBottom = createGuidelineFromBottom(parameters.contentBox.bottom)
        val contentStart = createGuidelineFromStart(parameters.contentBox.start)
        val contentEnd = createGuidelineFromEnd(parameters.contentBox.end)

        drawBackgroundColors(parameters.backgroundColors)

        Spacer(
            modifier = Modifier
                .constrainAs(colorsRef) {
                    top.linkTo(mainTop)
                    bottom.linkTo(mainBottom)
                    start.linkTo(mainStart)
                    end.linkTo(mainEnd)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(Color.Transparent)
        )

        // Only this box holds caller content, filling exactly the area between the four content
        // guidelines.
        Box(
            modifier = Modifier
                .constrainAs(textRef) {
                    top.linkTo(contentTop)
                    bottom.linkTo(contentBottom)
                    start.linkTo(contentStart)
                    end.linkTo(contentEnd)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(Color.Transparent),
        ) {
            // The initial scroll matches the padding, so at density 2.0 the view starts 220 px
            // down, hiding the gap. This holds only when the content is tall enough to scroll that
            // far.
            val topPadding = 110.dp
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    // Starts scrolled by the height of the top padding
                    .verticalScroll(rememberScrollState(with(LocalDensity.current) { topPadding.roundToPx() }))
                    .padding(top = topPadding)
            ) { content() }
        }

        // The spacer's bottom rests on mainTop, against the main box's start or end edge. Its size
        // is a fraction of the parent, so spacing 0.1 makes it one tenth of the screen tall.
        Spacer(
            modifier = Modifier
                .constrainAs(iconRef) {
                    if (parameters.topBox.alignment == Alignment.Start) {
                        start.linkTo(mainStart)
                    }
                    else {
                        end.linkTo(mainEnd)
                    }
                    bottom.linkTo(mainTop)
                    height = Dimension.percent(parameters.topBox.spacing)
                    width = Dimension.percent(parameters.topBox.width.fraction)
                }
                .background(Color.Transparent),
        )

        // The width matches the margin outside the main box on the chosen side. With mainBox.start
        // 0.15 and Start alignment, it spans the left 15%.
        Spacer(
            modifier = Modifier
                .constrainAs(captionRef) {
                    if (parameters.sideBox.alignment == Alignment.Start) {
                        start.linkTo(parent.start)
                        width = Dimension.percent(parameters.mainBox.start)
                    }
                    else {
                        start.linkTo(mainEnd)
                        width = Dimension.percent(parameters.mainBox.end)
                    }
                    height = Dimension.percent(parameters.sideBox.height.fraction)
                    // sideBox.weight acts as the vertical bias: 0 aligns the spacer's top with the
                    // main box's top, 0.5 centers it, and 1 aligns the bottoms.
                    centerVerticallyTo(colorsRef, parameters.sideBox.weight)
                }
                .background(Color.Transparent),
        )
    }
}

/**
 * Both children fill the same box, and the empty scrollable Box comes first, so drawEmptyState
 * paints over it.
 */
@Composable
fun emptyStateV(parameters: EmptyStateParameters, content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        )
        drawEmptyState(parameters, content)
    }
}

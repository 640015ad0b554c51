/*
 * Draws a scrollable overview of listing sections, showing each section as a clickable card marked
 * with its validation state. overviewScreen gets an OverviewViewModel, reads its offer type as
 * Compose state, and draws nothing until a section list is given. drawOverviewContent lays out a
 * title, a gradient news banner for create and copy flows only, and one card per section, titled
 * for the current offer type. drawSectionState takes its colour, icon and hint text from the
 * ValidationState and passes taps on to the section callback.
 */
package brilator.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.core.AppColors
import app.ui.components.VerticalSpacer
import app.ui.components.sectionTitle
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.NoteAdd
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Warning
import app.ui.theme.bodyFontSize
import app.ui.theme.textSmall
import ch.bratator.android.R
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.ValidationState
import listing.ListingSection
import listing.getTitle

/**
 * The background is applied before the padding, so the gradient also fills the padded area. The
 * icon has no content description because the text carries the message.
 */
@Composable
private fun drawNewsBanner() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFFF28DEB),
                        Color(0xFF106E9E)
                    )
                ),
                RoundedCornerShape(Dimens.Spacing3To24.space3)
            )
            .padding(
                horizontal = Dimens.SpacingFractions.space20,
                vertical = Dimens.SpacingFractions.narrowRowPadding
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.space15),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_news),
            contentDescription = null,
            tint = Color.White
        )

        Text(
            text = stringResource(R.string.news_banner_text),
            color = Color.White,
            fontSize = TextUnit.textSmall
        )
    }
}

/**
 * With the default NoOpSectionCallback, the cards still react to taps but do nothing. Sections are
 * drawn in list order, and a section listed twice is drawn twice.
 */
@Composable
private fun drawOverviewContent(
    type: BrilaTorType,
    sections: List<Pair<ListingSection, ValidationState>>,
    offerType: ListingOfferType,
    onSectionSelected: (ListingSection) -> Unit = NoOpSectionCallback
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.Spacing32Alias.space32,
                vertical = Dimens.SpacingFractions.space20
            )
    ) {
        sectionTitle(
            stringResource(R.string.overview_title)
        )

        // Only CreateListing and CopyListing show the banner. Every other BrilaTorType skips it,
        // along with its spacer, and goes straight to the list.
        if (type is BrilaTorType.CreateListing || type is BrilaTorType.CopyListing) {
            VerticalSpacer(Dimens.SpacingFractions.space15)
            drawNewsBanner()
        }

        VerticalSpacer(Dimens.SpacingFractions.space15)

        Column(verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.narrowRowPadding)) {
            for ((section, state) in sections) {
                // The title depends on the offer type, so the same section can be labelled
                // differently for different offers.
                val title = section.getTitle(offerType)
                // The lambda captures this iteration's section, so each card reports its own
                // section rather than the last one in the loop.
                val callback = { onSectionSelected(section) }
                drawSectionState(title, state, callback)
            }
        }
    }
}

@Composable
fun overviewScreen(
    brilaTorType: BrilaTorType,
    sections: List<Pair<ListingSection, ValidationState>>?,
    onSectionSelected: (ListingSection) -> Unit
) {
    val viewModel = lifecycleAwareViewModel<OverviewViewModel>()
    // The returned State is read during composition, so a new offer type from the view model
    // recomposes the list with updated titles.
    val offerTypeState = viewModel.offerType.collectAsStateWithLifecycle()
    // A null list draws nothing, not even the title. An empty list still draws the title, and the
    // banner where it applies.
    if (sections != null) {
        drawOverviewContent(brilaTorType, sections, unwrapOfferType(offerTypeState), onSectionSelected)
    }
}

/**
 * Reading value here runs inside overviewScreen's composition, so Compose records the read and
 * recomposes when the offer type changes.
 */
private fun unwrapOfferType(state: State<ListingOfferType>): ListingOfferType {
    return state.value
}

@Composable
private fun drawSectionState(title: String, state: ValidationState, onClick: () -> Unit) {
    // This is a when expression with no else branch, so the compiler requires all three
    // ValidationState values to be covered here and in the two whens below. A new state would need
    // a branch in each.
    val color = when (state) {
        ValidationState.COMPLETE -> AppColors.successText
        ValidationState.INCOMPLETE -> AppColors.bannerWarningIcon
        ValidationState.EMPTY -> AppColors.hintText
    }

    // clickable is set on the card's modifier, so the whole card surface reacts to taps, not just
    // the chevron.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        elevation = 1.dp
    ) {
        // The minimum height of 56 dp keeps cards at a steady height whether or not the hint line
        // is shown.
        Row(
            modifier = Modifier
                .heightIn(min = 56.dp)
                .padding(
                    horizontal = Dimens.SpacingFractions.space15,
                    vertical = Dimens.SpacingFractions.rowPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.narrowRowPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val stateIcon = when (state) {
                ValidationState.COMPLETE -> Icons.Filled.CheckCircle
                ValidationState.INCOMPLETE -> Icons.Filled.Warning
                ValidationState.EMPTY -> Icons.AutoMirrored.Outlined.NoteAdd
            }
            // The state icon uses the same colour as the hint text below, so both signal the state
            // together.
            Icon(stateIcon, contentDescription = null, tint = color)

            // weight(1f) gives the text column all the width left over, which pushes the chevron
            // to the far end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = AppColors.textColor, fontSize = TextUnit.bodyFontSize)

                // Complete sections show no hint below the title
                val subText = when (state) {
                    ValidationState.COMPLETE -> null
                    ValidationState.INCOMPLETE -> stringResource(R.string.section_incomplete)
                    ValidationState.EMPTY -> stringResource(R.string.section_empty)
                }

                if (subText != null) {
                    Text(
                        subText,
                        color = color,
                        fontSize = TextUnit.textSmall
                    )
                }
            }

            // The chevron is fixed at 20 dp and uses the neutral icon tint, so its look is the
            // same for every state.
            val iconModifier = Modifier.size(20.dp)
            val icon = Icons.Filled.ChevronRight
            Icon(icon, contentDescription = null, modifier = iconModifier, tint = AppColors.iconTint)
        }
    }
}

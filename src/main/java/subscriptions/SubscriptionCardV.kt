/*
 * Renders one subscription as a card: a map thumbnail of its bounds with a centred circle and a
 * status badge on top, the name as title, a filter description as subtitle, and a row of action
 * buttons. The active flag chooses both the badge and whether the middle button pauses or resumes.
 * The card keeps no state of its own; it only forwards clicks to the caller's callbacks, so the
 * badge and button change only when the caller passes in a subscription with a different active
 * flag.
 */
package subscriptions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Subscription

import app.common.Dimens
import app.common.filterDescription
import app.ui.components.BadgeV
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitleV
import app.ui.components.BratatorCardV
import app.ui.components.MapThumbnail
import app.coroutines.prettyClickable
import app.core.AppColors

@Composable
internal fun SubscriptionCardV(
    subscription: Subscription,
    modifier: Modifier = Modifier,
    onActivate: () -> Unit = {},
    onDeactivate: () -> Unit = {},
    onDelete: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // The click handler comes first in the modifier chain, and the caller's modifier is added
    // after it. Tapping the card and tapping the edit button both call onClick.
    BratatorCardV(
        modifier = Modifier.prettyClickable(onClick = onClick).then(modifier),
        leadingIcon = {
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.78f)
            ) {
                // Box children are drawn in order, so the map is at the bottom and the circle and
                // badge are drawn over it.
                SubscriptionMapV(subscription.bounds)

                // The circle is centred on the map and shares the 1.78 ratio box with it.
                SubscriptionMapCircle(modifier = Modifier.align(Alignment.Center))

                Box(
                    modifier = Modifier.align(Alignment.TopStart).padding(Dimens.paddingValues)
                ) {
                    // Only one badge is shown, and it comes from the same flag that picks the
                    // pause or play button below.
                    if (subscription.active) {
                        ActiveBadgeV()
                    } else {
                        PausedBadgeV()
                    }
                }
            }
        },
        title = {
            BratatorCardTitleV(text = subscription.name)
        },
        subtitle = {
            Text(filterDescription(subscription.filters))
        },
        content = {
            BratatorCardButton(
                icon = rememberVectorPainter(Icons.Outlined.Edit),
                label = stringResource(R.string.openLabel),
                onClick = onClick
            )

            if (subscription.active) {
                // Shown only while the subscription is active.
                BratatorCardButton(
                    icon = rememberVectorPainter(Icons.Outlined.Pause),
                    label = stringResource(R.string.deactivateLabel),
                    onClick = onDeactivate
                )
            } else {
                // Shown only while the subscription is paused.
                BratatorCardButton(
                    icon = rememberVectorPainter(Icons.Filled.PlayArrow),
                    label = stringResource(R.string.activateLabel),
                    onClick = onActivate
                )
            }

            BratatorCardButton(
                icon = rememberVectorPainter(Icons.Outlined.Delete),
                label = stringResource(R.string.delete),
                onClick = onDelete
            )
        }
    )
}

/**
 * Differs from PausedBadgeV only in its label and text colour; both use a white background.
 */
@Composable
private fun ActiveBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.activeLabel),
        backgroundColor = Color.White,
        textColor = AppColors.toolbarTint
    )
}

@Composable
private fun PausedBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.pausedLabel),
        backgroundColor = Color.White,
        textColor = AppColors.menuActiveFill
    )
}

/**
 * The 24dp padding comes before fillMaxHeight, so the circle's diameter is the parent height minus
 * 48dp. For example, a 200dp tall map gives a 152dp circle. The aspectRatio(1f) keeps it round.
 */
@Composable
fun SubscriptionMapCircle(modifier: Modifier) {
    Box(
        modifier = modifier
            .padding(24.dp)
            .fillMaxHeight()
            .aspectRatio(1f)
            .border(
                width = 1.dp,
                color = AppColors.heartFill,
                shape = CircleShape
            )
            .background(
                color = AppColors.starFill,
                shape = CircleShape
            )
    )
}

@Composable
fun SubscriptionMapV(bounds: Bounds) {
    val config = LocalContext
    // Uses the physical pixel width of the display, not the width of this composable.
    val screenWidth = config.current.resources
        .displayMetrics.widthPixels
    val aspectRatio = 1.78f
    // The thumbnail is rendered at half the screen width.
    val width = screenWidth / 2
    // The width is integer-halved and the height is truncated. For example, 1080px gives width 540
    // and height 540 / 1.78 = 303.37, stored as 303.
    val height = (width / aspectRatio).toInt()
    val borderRadius = RoundedCornerShape(Dimens.Spacing3To24.space3)

    // The width and height in pixels set the size of the requested image. On screen, the modifier
    // stretches it to the full parent width at the same 1.78 ratio.
    MapThumbnail(
        bounds = bounds,
        modifier = Modifier.fillMaxWidth().aspectRatio(1.78f),
        width = width,
        height = height,
        shape = borderRadius
    )
}

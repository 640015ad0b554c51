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
import androidx.compose.ui.platform.w0_2
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ch.bratator.android.ResourceIds
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Subscription

import app.common.Dimens
import common.filterDescription
import components.Badge
import components.FlatfoxCardButton
import components.FlatfoxCardTitle
import components.FlatfoxCardV
import app.ui.components.MapThumbnail
import modifiers.prettyClickable
import app.core.AppColors

import p0.c_2

import q1.q1_2

import s0.m0_2

import t0.e_2
import t0.f_2
import t0.o_2

@Composable
internal fun SubscriptionCardV(
    subscription: Subscription,
    modifier: Modifier = Modifier,
    onActivate: () -> Unit = {},
    onDeactivate: () -> Unit = {},
    onEdit: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    FlatfoxCardV(
        modifier = Modifier.prettyClickable(onClick = onClick).then(modifier),
        image = {
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.78f)
            ) {
                // Drawn first, so the circle and the status badge drawn after it sit on top of the
                // map.
                SubscriptionMapV(subscription.bounds)

                SubscriptionMapCircle(modifier = Modifier.align(Alignment.Center))

                Box(
                    modifier = Modifier.align(Alignment.TopStart).padding(Dimens.instance.paddingValues)
                ) {
                    // Exactly one badge shows: active subscriptions get the active badge, all
                    // others get the paused one.
                    if (subscription.active) {
                        ActiveBadgeV()
                    } else {
                        PausedBadgeV()
                    }
                }
            }
        },
        title = {
            FlatfoxCardTitle(text = subscription.name)
        },
        description = {
            Text(filterDescription(subscription.filters))
        },
        buttons = {
            FlatfoxCardButton(
                icon = f_2.a(c_2.b_2.a),
                text = stringResource(ResourceIds.openLabel),
                onClick = onClick
            )

            if (subscription.active) {
                // Only one of deactivate and activate is offered, matching the current state, so
                // the card never shows both.
                FlatfoxCardButton(
                    icon = o_2.a(c_2.b_2.a),
                    text = stringResource(ResourceIds.deactivateLabel),
                    onClick = onDeactivate
                )
            } else {
                FlatfoxCardButton(
                    icon = m0_2.a(c_2.a_2.a),
                    text = stringResource(ResourceIds.activateLabel),
                    onClick = onActivate
                )
            }

            FlatfoxCardButton(
                icon = e_2.a(c_2.b_2.a),
                text = stringResource(ResourceIds.editLabel),
                onClick = onEdit
            )
        }
    )
}

@Composable
private fun ActiveBadgeV(modifier: Modifier = Modifier) {
    Badge(
        modifier = modifier,
        text = stringResource(ResourceIds.activeLabel),
        containerColor = q1_2.b.f(),
        foreground = AppColors.instance.toolbarTint
    )
}

@Composable
private fun PausedBadgeV(modifier: Modifier = Modifier) {
    Badge(
        modifier = modifier,
        text = stringResource(ResourceIds.pausedLabel),
        containerColor = q1_2.b.f(),
        foreground = AppColors.instance.menuActiveFill
    )
}

@Composable
fun SubscriptionMapCircle(modifier: Modifier) {
    // Padding comes before fillMaxHeight and aspectRatio(1f), so the circle is the image height
    // minus 24 dp on each side and stays round whatever the card width.
    Box(
        modifier = modifier
            .padding(24.dp)
            .fillMaxHeight()
            .aspectRatio(1f)
            .border(
                width = 1.dp,
                color = AppColors.instance.heartFill,
                shape = CircleShape
            )
            .background(
                color = AppColors.instance.starFill,
                shape = CircleShape
            )
    )
}

@Composable
fun SubscriptionMapV(bounds: Bounds) {
    val config = w0_2.g()
    // Reads the pixel width of the display, not of the card, so the requested size does not follow
    // the card's own width.
    val screenWidth = config.current.resources
        .displayMetrics.widthPixels
    // Same ratio as the image box in SubscriptionCardV; change both together or the thumbnail will
    // be stretched.
    val aspectRatio = 1.78f
    // The thumbnail is rendered at half the screen width.
    val width = screenWidth / 2
    // Width is in pixels, so 1080 px gives width 540 and height 540 / 1.78 = 303.37, cut down to
    // 303; the bitmap keeps the 1.78 ratio of the box it fills.
    val height = (width / aspectRatio).toInt()
    val borderRadius = RoundedCornerShape(Dimens.Spacing3To24.instance.space3)

    MapThumbnail(
        bounds = bounds,
        modifier = Modifier.fillMaxWidth().aspectRatio(1.78f),
        width = width,
        height = height,
        borderRadius = borderRadius
    )
}

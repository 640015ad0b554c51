/*
 * Renders small pill-shaped status labels. One general composable lays out an optional leading
 * icon beside a line of small text on a rounded, colored background. Each other composable only
 * fixes the text resource, the colors and sometimes an icon for one status, and passes the
 * caller's modifier straight through. None of them hold state, so any change to the general layout
 * changes every badge at once.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.textSmall
import ch.bratator.android.R

/**
 * Omitting leadingIcon uses an empty lambda that emits nothing, so the Row holds only the text;
 * spacedBy puts space only between children, so no stray gap appears. A null fontWeight lets Text
 * fall back to the weight from its style.
 */
@Composable
fun BadgeV(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color,
    fontWeight: FontWeight? = FontWeight.Normal,
    backgroundColor: Color,
    leadingIcon: @Composable () -> Unit = {},
) {
    // Because the caller's modifier comes after the padding, it acts inside the colored shape. A
    // caller's Modifier.size(100.dp), for example, sizes the content, and the pill grows wider
    // than that by twice Dimens.space8. Outer margins therefore belong on a parent.
    Row(
        // The caller's modifier is applied after the badge's own background and padding.
        modifier =
            Modifier
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(Dimens.Spacing3To24.space5),
                ).padding(horizontal = Dimens.space8)
                .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(Dimens.space4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is emitted before the text, so it sits to its left, and the Row centers both
        // vertically.
        leadingIcon()

        // The badge's height comes from this vertical padding around the text, while its
        // horizontal padding comes from the Row's modifier chain.
        Text(
            text = text,
            modifier = Modifier.padding(vertical = Dimens.space4),
            color = textColor,
            fontSize = TextUnit.textSmall,
            fontWeight = fontWeight,
        )
    }
}

/**
 * The lock icon is tinted with the same color as the text, so both read as one unit.
 */
@Composable
fun PrivateBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_private),
        textColor = AppColors.mapCompassFill,
        backgroundColor = AppColors.tabFill,
        leadingIcon = {
            Icon(
                modifier = Modifier.size(Dimens.Icon16Size.size),
                painter = painterResource(R.drawable.ui_lock_icon),
                contentDescription = null,
                tint = AppColors.mapCompassFill,
            )
        },
    )
}

@Composable
fun SharedBadgeV(modifier: Modifier = Modifier) {
    // Only the text, the background color and the icon differ from the private badge.
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_shared),
        textColor = AppColors.mapCompassFill,
        backgroundColor = AppColors.inputFocusFill,
        leadingIcon = {
            Icon(
                modifier = Modifier.size(Dimens.Icon16Size.size),
                painter = painterResource(R.drawable.ui_visibility_icon),
                contentDescription = null,
                tint = AppColors.mapCompassFill,
            )
        },
    )
}

/**
 * The text is the label, a space and the raw number. For example, label "Likes" with count 3 shows
 * "Likes 3", with no plural form or number formatting. Here the icon is fixed at 20.dp rather than
 * Dimens.Icon16Size, and it is given no content description, so only the text is announced.
 */
@Composable
fun CountBadgeV(
    label: String,
    icon: Painter,
    count: Int,
    modifier: Modifier = Modifier,
) {
    BadgeV(
        modifier = modifier,
        text = "$label $count",
        textColor = AppColors.mapCompassFill,
        backgroundColor = AppColors.switchTrack,
        leadingIcon = {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppColors.mapCompassFill,
            )
        },
    )
}

/**
 * Has no icon and uses the same palette colors as the hidden badge.
 */
@Composable
fun UnavailableBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_unavailable),
        textColor = AppColors.ColorPaletteA.textColor,
        backgroundColor = AppColors.ColorPaletteA.backgroundColor,
    )
}

/**
 * Uses fixed white text rather than a theme color, so it does not follow AppColors.
 */
@Composable
fun DraftBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_draft),
        textColor = Color.White,
        backgroundColor = AppColors.statusBarTint,
    )
}

@Composable
fun PriorityBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_priority),
        textColor = AppColors.mapCompassFill,
        backgroundColor = AppColors.ColorPaletteA.priorityBackground,
        leadingIcon = {
            Icon(
                modifier = Modifier.size(Dimens.Icon16Size.size),
                painter = painterResource(R.drawable.ui_priority_icon),
                contentDescription = null,
                tint = AppColors.mapCompassFill,
            )
        },
    )
}

/**
 * The only badge whose text uses mapTrackFill.
 */
@Composable
fun NewBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_new),
        textColor = AppColors.mapTrackFill,
        backgroundColor = AppColors.ColorPaletteA.newBackground,
    )
}

@Composable
fun RemovedBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_removed),
        textColor = Color.White,
        backgroundColor = AppColors.tabActiveFill,
    )
}

/**
 * The text takes its color from the palette, but the icon tint is mapCompassFill, so the two can
 * differ in color.
 */
@Composable
fun HiddenBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_hidden),
        textColor = AppColors.ColorPaletteA.textColor,
        backgroundColor = AppColors.ColorPaletteA.backgroundColor,
        leadingIcon = {
            Icon(
                modifier = Modifier.size(Dimens.Icon16Size.size),
                painter = painterResource(R.drawable.ui_hide_icon),
                contentDescription = null,
                tint = AppColors.mapCompassFill,
            )
        },
    )
}

/**
 * Differs from the online badge only in its string and background color.
 */
@Composable
fun ListingPausedBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_listing_paused),
        textColor = Color.White,
        backgroundColor = AppColors.menuActiveFill,
    )
}

/**
 * Shares white text with the paused and draft badges and has no icon.
 */
@Composable
fun ListingOnlineBadgeV(modifier: Modifier = Modifier) {
    BadgeV(
        modifier = modifier,
        text = stringResource(R.string.badge_listing_online),
        textColor = Color.White,
        backgroundColor = AppColors.menuHoverFill,
    )
}

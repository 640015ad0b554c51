/*
 * Adapters onto the shared card, badge and image composables. Each takes the slot names or
 * ImageVector icons its callers use and forwards them to the V-named function under that
 * function's parameter names. Vectors become remembered painters on the way, and both card
 * overloads route header or top into the leadingIcon slot.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import java.net.URI

/** A card with a full-width [header] (e.g. a cover image) above its title. */
@JvmName("BratatorCardWithHeaderV")
@Composable
fun BratatorCardV(
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit,
    title: @Composable () -> Unit,
    subtitle: @Composable () -> Unit = {},
    content: @Composable (ColumnScope.() -> Unit)? = null,
) {
    // Both card overloads share one Kotlin name and erase to the same JVM signature, so the
    // JvmName annotations keep them apart; this one forwards header as leadingIcon.
    BratatorCardV(
        modifier = modifier,
        leadingIcon = header,
        title = title,
        subtitle = subtitle,
        content = content,
    )
}

/** The same card with its slots under the draft card's names. */
@JvmName("BratatorCardWithSlotsV")
@Composable
fun BratatorCardV(
    modifier: Modifier = Modifier,
    top: @Composable () -> Unit,
    title: @Composable () -> Unit,
    detail: @Composable () -> Unit = {},
    bottom: @Composable ColumnScope.() -> Unit,
) {
    // detail is wrapped in a Column so several children stack vertically; bottom is required here
    // and becomes the non-null content.
    BratatorCardV(
        modifier = modifier,
        leadingIcon = top,
        title = title,
        subtitle = { Column { detail() } },
        content = bottom,
    )
}

@Composable
fun BratatorCardButton(
    icon: ImageVector,
    text: String,
    onClick: () -> Unit = {},
) {
    BratatorCardButton(icon = rememberVectorPainter(icon), label = text, onClick = onClick)
}

@Composable
fun BratatorCardTitle(text: String) {
    BratatorCardTitleV(text)
}

/** A listing image from its address, with the app's fallback while it is missing or fails. */
@Composable
fun BratatorImage(
    url: URI? = null,
    modifier: Modifier = Modifier,
    imageUrl: URI? = url,
) {
    // imageUrl defaults to url, so either name works; when both are given, imageUrl is used and
    // url is ignored.
    ImageWithFallback(uri = imageUrl, modifier = modifier)
}

@Composable
fun CountBadge(text: String, icon: ImageVector, count: Int) {
    CountBadgeV(label = text, icon = rememberVectorPainter(icon), count = count)
}

/**
 * Each badge forwards unchanged to its V-named composable.
 */
@Composable
fun ListingOnlineBadge() = ListingOnlineBadgeV()

@Composable
fun ListingPausedBadge() = ListingPausedBadgeV()

@Composable
fun RemovedBadge() = RemovedBadgeV()

@Composable
fun DraftBadge() = DraftBadgeV()

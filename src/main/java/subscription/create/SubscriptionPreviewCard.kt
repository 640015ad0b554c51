/*
 * Renders a card that previews a subscription: a map of the given bounds with a circle centred
 * over it, the name as title, a text summary of the filters as subtitle, and an edit button. The
 * card only displays its arguments and holds no state. Pressing the button calls onClick, which
 * does nothing by default.
 */
package subscription.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import app.common.filterDescription
import app.ui.components.BratatorCardV
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitleV
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import subscriptions.SubscriptionMapCircle
import subscriptions.SubscriptionMapV

/**
 * Takes name, filters and bounds as plain values, so the card redraws when the caller passes new
 * ones.
 */
@Composable
fun SubscriptionPreviewCardV(
    modifier: Modifier = Modifier,
    name: String,
    filters: Filters,
    bounds: Bounds,
    onClick: () -> Unit = {}
) {
    BratatorCardV(
        modifier = modifier,
        leadingIcon = {
            Box(
                Modifier.fillMaxWidth().aspectRatio(1.78f)
            ) {
                // The map is drawn first, so the circle drawn next sits on top of it.
                SubscriptionMapV(bounds)
                // The circle receives no bounds and is only aligned to the centre, so it stays in
                // the middle whatever area the map shows.
                SubscriptionMapCircle(Modifier.align(Alignment.Center))
            }
        },
        title = { BratatorCardTitleV(name) },
        subtitle = { Text(filterDescription(filters)) },
        content = {
            BratatorCardButton(
                rememberVectorPainter(Icons.Outlined.Edit),
                stringResource(R.string.subscription__preview_button_title),
                onClick
            )
        }
    )
}

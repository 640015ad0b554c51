package subscription.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.filterDescription
import app.ui.components.BratatorCardV
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitle
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import subscriptions.subscriptionMap
import subscriptions.subscriptionMapCircle
import t0.f_2

/**
 * The card has no state of its own; clicking the button only calls onClick, which defaults to
 * doing nothing.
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
        image = {
            Box(
                Modifier.fillMaxWidth().aspectRatio(1.78f)
            ) {
                subscriptionMap(bounds)
                // Drawn after the map so the circle overlay sits on top, centred in the box.
                subscriptionMapCircle(Modifier.align(Alignment.Center))
            }
        },
        title = { BratatorCardTitle(name) },
        subtitle = { Text(filters.filterDescription()) },
        buttons = {
            BratatorCardButton(
                f_2.a(p0.c_2.b_2.a),
                stringResource(R.string.subscription__preview_button_title),
                onClick
            )
        }
    )
}

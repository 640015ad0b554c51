/*
 * Shows the marketing promotion through a private wrapper that fills the shared PromotionContent
 * layout, and a public screen that binds that wrapper to MarketingPromotionViewModel.
 */
package valraren

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.common.lifecycleAwareViewModel

@Composable
private fun MarketingPromotion(
    onAccept: () -> Unit = {},
    onDecline: () -> Unit = {},
) {
    valraren
        .PromotionContent(
            image = painterResource(
                id = ch.bratator.android.R.drawable.marketing_promotion,
            ),
            title = androidx.compose.ui.res.stringResource(
                id = ch.bratator.android.R.string.marketingPromotionTitle,
            ),
            subtitle = androidx.compose.ui.res.stringResource(
                id = ch.bratator.android.R.string.marketingPromotionText,
            ),
            openApp = androidx.compose.ui.res.stringResource(
                id = ch.bratator.android.R.string.marketingPromotionAction,
            ),
            onClose = androidx.compose.ui.res.stringResource(
                id = ch.bratator.android.R.string.marketingPromotionClose,
            ),
            onAccept = onAccept,
            onDecline = onDecline
        )
}

@Composable
internal fun MarketingPromotionScreenV(
    viewModel: MarketingPromotionViewModel = lifecycleAwareViewModel()
) {
    // Method references keep view-model types out of the private wrapper.
    MarketingPromotion(
        onAccept = viewModel::onAccept,
        onDecline = viewModel::onDecline
    )
}

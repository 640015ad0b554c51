/*
 * Shows the debt-extract promotion in the shared PromotionContent layout with this promotion's
 * drawable and strings, and hands the accept and decline taps to DebtExtractPromotionViewModel.
 */
package valraren

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.common.lifecycleAwareViewModel

@Composable
internal fun DebtExtractPromotionScreenV(
    viewModel: DebtExtractPromotionViewModel = lifecycleAwareViewModel()
) {
    // Only the resources and the view model differ from the create-listing screen; the layout and
    // button handling come from PromotionContent.
    valraren
        .PromotionContent(
            image = painterResource(
                id = ch.bratator.android.R.drawable.debt_extract_promotion,
            ),
            title = stringResource(
                id = ch.bratator.android.R.string.debtExtractPromotionTitle,
            ),
            subtitle = stringResource(
                id = ch.bratator.android.R.string.debtExtractPromotionText,
            ),
            openApp = stringResource(
                id = ch.bratator.android.R.string.debtExtractPromotionAction,
            ),
            onAccept = viewModel::onAccept,
            onDecline = viewModel::onDecline
        )
}

/*
 * Holds prebuilt composable lambdas for a vertical listings list: one renders the search footer as
 * lazy list item content, and the other renders pin ordering text with space8 padding on the top,
 * bottom and start, in the compass fill color.
 */
package search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.AppColors
import app.ui.components.ListingsOrderingText
import ch.bratator.android.model.PinOrdering

object ListingsVerticalListComposables {
    /**
     * As a LazyItemScope extension, this can be passed directly as an item's content in a lazy
     * list.
     */
    val itemContent: @Composable (LazyItemScope.() -> Unit) = {
        SearchFooterV()
    }

    // The boolean argument is not used; the ordering text is always single-line here.
    val pinOrderingContent: @Composable (ordering: PinOrdering, multiline: Boolean) -> Unit =
        { ordering, _ ->
            ListingsOrderingText(
                ordering = ordering,
                modifier = Modifier
                    .padding(vertical = Dimens.space8)
                    .padding(start = Dimens.space8),
                color = AppColors.mapCompassFill,
            )
        }
}

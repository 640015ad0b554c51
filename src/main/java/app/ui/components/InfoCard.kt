package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors

/**
 * A rounded information card: an optional leading item (an icon) beside an optional top text,
 * with the card's own content below them.
 */
@Composable
fun InfoCard(
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(Dimens.Radius.medium),
        color = AppColors.bannerInfoFill,
        elevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space8),
        ) {
            if (leadingContent != null || topContent != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    leadingContent?.invoke()
                    topContent?.invoke()
                }
            }
            content()
        }
    }
}

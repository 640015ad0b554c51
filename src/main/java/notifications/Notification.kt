/*
 * Draws one feed row from an app.notification.Notification whose details may still be missing. The
 * whole row takes taps and long taps through prettyClickable, while the delete button takes its
 * own tap. The new flag both bolds the title and adds the badge.
 */
package notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.coroutines.prettyClickable
import app.ui.components.NewBadgeV
import app.ui.components.PlaceholderElementVBox
import ch.bratator.android.R

/**
 * One row of the feed: the listing's title and place, a "new" badge, tap to open, long tap to
 * start deleting all, and a delete button. A row without details (not loaded yet) is a
 * placeholder.
 */
@Composable
fun Notification(
    notification: app.notification.Notification,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    onDelete: () -> Unit = {},
) {
    // Read once into a local, so the null check below smart-casts it for the texts.
    val details = notification.details
    Row(
        modifier = modifier
            .fillMaxWidth()
            .prettyClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = Dimens.space16, vertical = Dimens.space8),
        horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without details only a 48 dp placeholder is shown, with no texts, badge or delete
        // button. The row still keeps its click handlers.
        if (details == null) {
            PlaceholderElementVBox(height = 48.dp)
            // return@Row leaves only the Row's content lambda, not the function.
            return@Row
        }
        // weight(1f) gives the texts the width the badge and the button leave, so a long title
        // ends in an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = details.title,
                color = AppColors.textColor,
                fontWeight = if (notification.isNew) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The place also keeps to one line, but it is clipped without an ellipsis.
            Text(text = details.zipCodeCity, color = AppColors.subtitleText, maxLines = 1)
        }
        if (notification.isNew) {
            NewBadgeV()
        }
        IconButton(onClick = onDelete) {
            // Unlike the row, the button has a content description, so screen readers announce the
            // delete action.
            Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.delete))
        }
    }
}

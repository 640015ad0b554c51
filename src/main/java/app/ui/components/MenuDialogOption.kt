/*
 * Builds the rows of a menu dialog. A MenuDialogOption instance carries the closeMenu callback,
 * and its composable member draws one full-width, clickable row per entry. Because the row
 * function is a member, callers inside the dialog's scope get the callback already bound, so no
 * entry has to close the menu itself.
 */
package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.common.Dimens
import app.core.AppColors

/** What a [MenuDialogV]'s entries can do: each entry runs its action, then closes the menu. */
class MenuDialogOption(val closeMenu: () -> Unit) {

    /** One menu entry: an icon and a text; a tap runs [onClick] and closes the menu. */
    @Composable
    fun MenuDialogOption(text: String, icon: ImageVector, onClick: () -> Unit) {
        // A click runs onClick before closeMenu, so the action starts while the menu is still
        // shown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(); closeMenu() }
                .padding(horizontal = Dimens.space24, vertical = Dimens.space16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space16),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description; the text beside it is what accessibility
            // services read.
            Icon(imageVector = icon, contentDescription = null, tint = AppColors.iconTint)
            Text(text = text, color = AppColors.textColor)
        }
    }
}

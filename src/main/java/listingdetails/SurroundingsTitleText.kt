/*
 * Looks up the localized surroundings title, so resolveTitle must be called from composable code.
 */
package listingdetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

private object SurroundingsTitleText {
    @Composable
    fun resolveTitle(): String {
        return stringResource(id = R.string.surroundings_title)
    }
}

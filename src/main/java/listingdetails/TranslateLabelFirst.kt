/*
 * Supplies the translate-listing-description label by looking up a string resource inside
 * composition.
 */
package listingdetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

class TranslateLabelFirst {
    @Composable
    fun translateLabel(): String = stringResource(R.string.v1_label_translate_listing_description)
}

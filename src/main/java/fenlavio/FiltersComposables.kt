/*
 * Provides the filters screen parts: a back button as its content and the localized filters text
 * as its label.
 */
package fenlavio

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBackButton
import ch.bratator.android.R

object FiltersComposables {

    val filtersContent: @Composable () -> Unit = {
        NavBackButton()
    }

    val filtersLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.filters))
    }

}

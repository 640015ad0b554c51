package app.legal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import app.navbar.NavBackButton
import app.navbar.NavBarWithOptions

object LegalScreenSingletons {

    /**
     * Kept as a separate value so the navigation bar below reuses this same lambda as its icon
     * instead of creating a new one.
     */
    val lambda1: @Composable () -> Unit = {
        NavBackButton()
    }

    // Navigation bar of the legal screen, with the back button above as its icon
    val lambda2: @Composable () -> Unit = {
        NavBarWithOptions(
            title = stringResource(R.string.legalScreenTitle),
            leading = lambda1
        )
    }
}

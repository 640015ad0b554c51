/*
 * Keeps composable lambdas as properties: a close button, a nav bar titled from a string resource
 * that uses that close button, and the footer.
 */
package alnenia

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import ch.bratator.android.R

object AlneNiaComposables {
    val alneNiaLambda1 =
        @Composable {
            NavCloseButton()
        };
    val alneNiaLambda2 =
        @Composable {
            NavBarWithOptions(
                text = stringResource(R.string.largeE_vie),
                closeButton = alneNiaLambda1,
            )
        };
    val alneNiaLambda3 =
        @Composable {
            showAlneNiaFooter()
        }
}

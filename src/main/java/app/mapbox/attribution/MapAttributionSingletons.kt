/*
 * Holds composable lambdas as object properties, so each is created once: one draws nothing, one
 * shows a bold 20sp label from a string resource, and one shows an uppercased string resource
 * inside a text button.
 */
package app.mapbox.attribution

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import ch.bratator.android.R

object MapAttributionSingletons {

    // Draws nothing
    val attributionLambda1: @Composable () -> Unit = {
    }

    val attributionLambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.attribution_label),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The caller supplies both the click callback and the string resource id, so one button lambda
     * serves different labels and actions.
     */
    val attributionLambda3: @Composable (onClick: () -> Unit, stringId: Int) -> Unit = {
            onClick, stringId ->
        TextButton(onClick = onClick) {
            Text(
                text = stringResource(stringId).uppercase(),
            )
        }
    }
}

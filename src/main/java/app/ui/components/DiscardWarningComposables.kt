/*
 * Supplies a composable lambda showing the localized discard-warning text, ready for any
 * composable slot.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

object DiscardWarningComposables {

	val discardWarningLambda: @Composable () -> Unit = { Text(text = stringResource(R.string.discardWarningText)) }


}

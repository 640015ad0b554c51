/*
 * Holds two fixed composable lambdas that draw the heading and body text of the unknown-file-type
 * dialog from string resources.
 */
package app.documents

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

internal object ComposableSingletons {
    val `lambda-1`: @Composable () -> Unit = {
        Text(stringResource(R.string.unknown_file_type_dialog_heading))
    }
    val `lambda-2`: @Composable () -> Unit = {
        Text(stringResource(R.string.unknown_file_type_dialog_body))
    }
}

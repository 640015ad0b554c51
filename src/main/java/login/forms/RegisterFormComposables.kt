/*
 * Provides a composable lambda that shows the register form text in the app's icon tint color.
 */
package login.forms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import ch.bratator.android.R

object RegisterFormComposables {
    val registerFormIcon =  @Composable {
        Text(stringResource(R.string.register_form_text), color = AppColors.iconTint)
    }
}

package login.forms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import ch.bratator.android.ResourceIds2

object RegisterFormComposables {
    /**
     * Composable lambda held as a value, so callers can pass it as an icon slot.
     */
    val registerFormIcon =  @Composable {
        Text(stringResource(ResourceIds2.register_form_text), color = AppColors.instance.iconFill)
    }
}

/*
 * Holds the Facebook button's icon as one shared composable lambda, which draws facebookLogo at 20
 * dp with a fixed tint colour.
 */
package social

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object FacebookButtonSingletons {
    /**
     * Kept as a val in an object, so every SocialButton receives the same lambda instance rather
     * than a new one on each recomposition.
     */
    val icon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(facebookLogo),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xff1877f2),
        )
    }
}

/*
 * Holds two shared composable lambdas as fixed values. One draws a full-width bar in the skeleton
 * tint, and the other shows a string resource.
 */
package garbemex

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import ch.bratator.android.R

object GarbeMexLambdas {

    /**
     * RoundedCornerShape(50) is a percentage of the shape's size, so the bar's short ends are
     * fully rounded. No height is set here.
     */
    val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = AppColors.skeletonTint,
                    shape = RoundedCornerShape(50)
                )
        )
    }

    /**
     * Shows the feedbackScreenText string resource as plain text.
     */
    val snackbarIconContent: @Composable () -> Unit = {
        Text(text = stringResource(R.string.feedbackScreenText))
    }
}

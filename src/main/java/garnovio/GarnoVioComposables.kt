/*
 * Provides two composable lambdas that callers can pass as slot content: a full-width header that
 * centers the navigation-bar title from a string resource, and a fixed vertical spacer.
 */
package garnovio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.navbar.NavBarTitleV
import ch.bratator.android.R

object GarnoVioComposables {

    val headerComposable: @Composable () -> Unit = {
        GarnoVioContent.render()
    }

    val spacerComposable: @Composable () -> Unit = {
        SpacerComposable.render()
    }

}

private object GarnoVioContent {
    @Composable
    fun render() {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            NavBarTitleV(
                title = stringResource(R.string.garno_vio_title)
            )
        }
    }
}

private object SpacerComposable {
    @Composable
    fun render() {
        // Only the height is set, so this box draws nothing and just reserves 28 dp of vertical
        // space.
        Box(modifier = Modifier.height(28.dp))
    }
}

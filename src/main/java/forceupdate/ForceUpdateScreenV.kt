/*
 * Shows a blocking force-update screen whose title, message and button text come from the view
 * model's alert. Pressing the button opens the alert's URL in a separate activity and finishes
 * this one. Back also finishes the activity. While the alert is null, nothing is drawn.
 */
package forceupdate

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.common.lifecycleAwareViewModel
import app.core.AppColors
import app.coroutines.toUri
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.components.InfoScreenLayout
import app.ui.components.PrimaryButton
import ch.bratator.android.model.ForceUpdateAlert

@Composable
fun ForceUpdateScreenV() {
    val viewModel: ForceUpdateViewModel = lifecycleAwareViewModel()
    val alert = viewModel.alert
    val context = LocalContext.current
    // Replaces normal back navigation with finishing the host activity. The cast throws if the
    // local context is not an Activity.
    BackHandler {
        (context as Activity).finish()
    }

    alert?.let {
        ForceUpdateContent(alert) {
            // NO_HISTORY keeps the opened page out of the back stack once the user leaves it.
            // NEW_DOCUMENT with MULTIPLE_TASK starts it as a separate task.
            val updateIntent = Intent(Intent.ACTION_VIEW, alert.url.toUri())
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            context.startActivity(updateIntent)

            (context as Activity).finish()
        }
    }
}

@Composable
private fun ForceUpdateContent(alert: ForceUpdateAlert, onOpen: () -> Unit = {}) {
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding()
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.backgroundLight)
                .padding(padding),
        ) {
            InfoScreenLayout(
                text = alert.message,
                title = alert.title,
                buttons = {
                    PrimaryButton(
                        text = alert.button,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onOpen
                    )
                },
                topContent = ForceUpdateComposables.content
            )
        }
    }
}

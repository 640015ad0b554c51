/*
 * Shows a buttonless alert dialog described by an InfoAlert, with optional centered text and a
 * progress spinner, and closes it after a fixed delay or one derived from the text length.
 * InfoAlertV keeps the alert currently on screen. When new params arrive, it drops the old alert
 * for one composition, so the private InfoAlert composable and its dismiss timer start fresh.
 * InfoAlert resolves the title, picks the delay through computeAlertDuration and builds the body
 * from MainContent.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import app.core.AppColors
import app.common.Dimens
import kotlinx.coroutines.delay
import app.alert.InfoAlert
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@Composable
private fun InfoAlert(infoAlertParams: InfoAlert, onDismissRequest: () -> Unit) {
    // The title provider runs on every composition, and a null provider or null result leaves the
    // dialog without text.
    val title = infoAlertParams.titleProvider?.invoke()
    val duration = computeAlertDuration(infoAlertParams, title)

    // A ZERO duration starts no timer, so the alert stays until onDismissRequest fires some other
    // way.
    if (infoAlertParams.duration != Duration.ZERO) {
        // The effect is keyed on the params, so the timer restarts only for a different alert and
        // is cancelled when this dialog leaves composition.
        LaunchedEffect(infoAlertParams) {
            delay(duration)
            onDismissRequest()
        }
    }

    val text: (@Composable () -> Unit)? = if (title != null || infoAlertParams.isProgress) {
        {
            MainContent(
                text = title,
                showProgress = infoAlertParams.isProgress
            )
        }
    } else null

    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {},
        text = text,
        shape = RoundedCornerShape(Dimens.Radius.medium),
        backgroundColor = AppColors.dialogFill,
        properties = DialogProperties(
            dismissOnBackPress = infoAlertParams.dismissOnBackPress,
            dismissOnClickOutside = !infoAlertParams.isProgress
        )
    )
}

@Composable
fun InfoAlertV(infoAlertParams: InfoAlert, onDismissRequest: () -> Unit) {

    // Null marks the single composition in which no alert is drawn during a swap.
    var params : InfoAlert? by remember {mutableStateOf(infoAlertParams)}

    // New params first clear the shown alert, then take its place after the next composition
    LaunchedEffect(infoAlertParams) {
        if (params != infoAlertParams) {
            params = null
        }
    }

    SideEffect {
        if (params ==null) {
            params = infoAlertParams
        }
    }

    params?.let {
        InfoAlert(
            infoAlertParams = it,
            onDismissRequest = onDismissRequest
        )
    }
}

@Composable
private fun MainContent(text: String?, showProgress: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Dimens.space8),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        text?.let {
            Text(text, color = AppColors.snackbarFill, textAlign = TextAlign.Center)
        }
        if (showProgress)
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = AppColors.cardSurface
            )

    }
}

private fun computeAlertDuration(
    infoAlertParams: InfoAlert,
    title: String?
) = if (infoAlertParams.duration == InfoAlert.AUTO)
    (title?.length ?: 0).run {
        // For example, a 20-character title gives 20 × 50 ms + 1 s = 2 s, and no title gives 1 s.
        50.milliseconds * this + 1.seconds //1 second is the base minimum
    }
else
    infoAlertParams.duration!!

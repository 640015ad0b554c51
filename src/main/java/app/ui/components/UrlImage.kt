/*
 * Shows a remote image with Coil and retries only when the load fails with HTTP 504. The error
 * callback sets shouldRetry, which relaunches the retry effect. When online, that effect waits a
 * backoff delay; when offline, it waits until the connection returns plus 500 ms. It then bumps
 * the attempt counter and clears the flag. The attempt count is set as a request parameter, so the
 * rebuilt request differs and AsyncImage loads again. Loading state reaches onLoadingChange
 * through its own effect, and any other error ends loading and calls onError.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.core.backoffDelay
import app.core.logWarning
import app.coroutines.LocalAppState
import app.coroutines.awaitTrue
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.network.HttpException
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import java.net.URI
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun UrlImage(
    url: URI,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
    onLoadingChange: (Boolean) -> Unit = NoopBooleanCallback,
    onSizeChange: (Size) -> Unit = NoopOffsetCallback,
    onError: () -> Unit = NoopAction,
) {
    // All three states are keyed on url, so a new URL resets loading to true, the attempt count to
    // 0 and the retry flag.
    val mIsLoading = remember(url) { mutableStateOf(true) }
    val mAttempt = remember(url) { mutableIntStateOf(0) }
    var shouldRetry by remember(url) { mutableStateOf(false) }
    val appState = LocalAppState.current

    // Keyed on shouldRetry: true starts a retry cycle, and resetting it to false relaunches the
    // effect once more, which does nothing and leaves the flag ready for the next 504.
    LaunchedEffect(shouldRetry) {
        if (shouldRetry) {
            if (appState.isConnected()) {
                // The delay is taken from the attempt number before it is incremented, so the
                // first retry uses attempt 0.
                val timeout = backoffDelay(mAttempt.readValue())
                logWarning(
                    "UrlImage",
                    "Failed to load image ($url, attempt ${mAttempt.readValue()}), " +
                        "will retry after $timeout",
                )
                delay(timeout)
                // Changing the attempt changes the request model below, which is what triggers the
                // reload.
                mAttempt.writeValue(mAttempt.readValue() + 1)
                shouldRetry = false
            } else {
                logWarning(
                    "UrlImage",
                    "Failed to load image ($url, attempt ${mAttempt.readValue()}), " +
                        "will retry once back online",
                )
                awaitTrue(appState.observeConnected())
                delay(500.milliseconds)
                mAttempt.writeValue(mAttempt.readValue() + 1)
                shouldRetry = false
            }
        }
    }

    // Reports each change of the loading flag, including the initial true on first composition.
    LaunchedEffect(mIsLoading.value) { onLoadingChange(mIsLoading.value) }

    AsyncImage(
        model = createImageModel(url, mAttempt.readValue()),
        contentDescription = null,
        modifier = modifier,
        onSuccess = {
            mIsLoading.writeValue(false)
            onSizeChange(it.painter.intrinsicSize)
        },
        onError = {
            if (it.checkGatewayTimeout()) {
                // backend gateway timeout - retry
                shouldRetry = true
            } else {
                // Non-504 errors are final: loading ends, onError fires and no retry is scheduled.
                // After a 504, loading stays true.
                shouldRetry = false
                mIsLoading.writeValue(false)
                onError()
            }
        },
        alignment = alignment,
        contentScale = contentScale,
    )
}

@Composable
private fun createImageModel(url: URI, attempt: Int): ImageRequest =
    ImageRequest.Builder(LocalContext.current)
        // make it recompose for retries
        .setParameter("attempt", attempt, null)
        .data(url.toString())
        .crossfade(200)
        .build()

private inline fun MutableState<Boolean>.writeValue(value: Boolean) {
    this.value = value
}

private inline fun MutableIntState.readValue() = this.intValue

private inline fun MutableIntState.writeValue(value: Int) {
    this.intValue = value
}

/**
 * Only an HttpException whose response code is 504 counts; any other throwable or a missing
 * response gives false.
 */
private fun AsyncImagePainter.State.Error.checkGatewayTimeout(): Boolean {
    val exception = result.throwable as? HttpException
    return exception?.response?.code == 504
}

/*
 * Adapts Material pull-to-refresh to a RefreshState that pairs the spinner flag with the
 * PullRefreshState. A list's loading flow is collected and passed to createRefreshState, whose
 * result feeds both the indicator and the pullRefresh modifier. The spinner shows only while a
 * user pull and loading overlap, so loads started another way stay hidden.
 */
package app.ui.components

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PullRefreshIndicator(
    state: RefreshState,
    modifier: Modifier = Modifier
) {
    PullRefreshIndicator(
        refreshing = state.refreshing,
        state = state.state,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterialApi::class)
fun Modifier.pullRefresh(state: RefreshState): Modifier = pullRefresh(state.state)

@Composable
fun ListRefreshState.rememberPullRefreshState(): RefreshState {
    val refreshing by loadingState.collectAsStateWithLifecycle()
    return createRefreshState(refreshing, onPullToRefresh)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun createRefreshState(
    refreshing: Boolean,
    onPull: () -> Unit
): RefreshState {
    // Set by the pull callback and handed to Material as its refreshing flag, so the indicator
    // stays out from the pull until this is cleared.
    var pulling by remember { mutableStateOf(false) }
    // Copy of the refreshing parameter, updated through an effect so the effects below react to it
    // as state.
    var refreshing2 by remember { mutableStateOf(false) }
    val state = rememberPullRefreshState(pulling, {
        pulling = true
        onPull()
    })

    LaunchedEffect(refreshing) {
        refreshing2 = refreshing
    }

    LaunchedEffect(refreshing2) {
        // Once loading ends, the pull is cleared, so a later load that no pull started shows no
        // spinner.
        if (!refreshing2) {
            pulling = false
        }
    }

    // Drop the pull again if no refresh has started within 500 ms
    LaunchedEffect(pulling) {
        // Pull at 0 ms with no load: at 500 ms pulling becomes false and the indicator retracts.
        // If loading started first, pulling stays true until it ends.
        if (pulling && !refreshing2) {
            delay(500.milliseconds)
            pulling = pulling && refreshing2
        }
    }

    // True only while a pull is active and loading runs.
    return RefreshState(refreshing = pulling && refreshing2, state = state)
}

/*
 * Gets Hilt view models for a composable and, for a LifeCycleAwareViewModel, ties its activation
 * to the composition's lifecycle through a launched effect. ActivateWhileStarted does the tying on
 * its own, so it also works for a view model obtained some other way.
 */
package app.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/**
 * The [ViewModel] from the application component (with its SavedStateHandle); one that is a
 * [LifeCycleAwareViewModel] is activated while the composition's lifecycle is at least STARTED.
 */
@Composable
inline fun <reified VM : ViewModel> lifecycleAwareViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null,
): VM {
    val viewModel = hiltViewModel<VM>(viewModelStoreOwner, key)
    // Runs on every recomposition, but the effect inside restarts only when the lifecycle owner
    // changes.
    ActivateWhileStarted(viewModel)
    return viewModel
}

/**
 * Does nothing for a plain ViewModel. For a lifecycle-aware one it runs ViewModelStartedLauncher
 * in an effect keyed on the lifecycle owner, so a new owner cancels the old run and starts
 * another, and leaving the composition cancels it.
 */
@Composable
fun ActivateWhileStarted(viewModel: ViewModel) {
    if (viewModel is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner) { ViewModelStartedLauncher(lifecycleOwner, viewModel) }
    }
}

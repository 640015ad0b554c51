package app.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle

/**
 * Activates the view model every time the owner reaches STARTED; the work is
 * cancelled again when the owner drops below that state.
 */
internal suspend fun ViewModelStartedLauncher(
    lifecycleOwner: LifecycleOwner,
    viewModel: ViewModel,
) {
    // The cast throws a ClassCastException unless the view model implements
    // LifeCycleAwareViewModel.
    lifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
        (viewModel as LifeCycleAwareViewModel).activate()
    }
}

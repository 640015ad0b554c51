/*
 * Copies lifecycle start/stop into AppState.isForeground, which stays true between onStart and
 * onStop of the observed owner.
 */
package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ch.bratator.android.AppState

class AppStateLifecycleObserver(
    private val appState: AppState
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        appState.isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        appState.isForeground = false
    }
}

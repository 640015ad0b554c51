/*
 * Signals the web view screen when to reload, through a shared flow of `PageRefreshEvent`. A
 * Refresh event is emitted only after `awaitEntryPoint` returns for `WebViewScreen`. It is
 * triggered once by `startOnce` and again on each `refresh` call. `onActivate` emits Reactivated.
 */
package app.webview

import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.core.NavigationResultHost
import app.core.ScreenName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import pagestate.PageRefreshEvent

class WebViewVM(
    private val navigationHelper: NavigationResultHost
) : LifeCycleAwareViewModel() {

    /**
     * Read only by `startOnce`; `refresh` ignores this flag.
     */
    private var started = false
    /**
     * This flow has no replay and no buffer. `emit` waits until every current collector has taken
     * the value, and an event emitted while nothing is collecting is lost.
     */
    private val _events = MutableSharedFlow<PageRefreshEvent>()
    val events: SharedFlow<PageRefreshEvent> = _events.asSharedFlow()

    override suspend fun onActivate() {
        _events.emit(PageRefreshEvent.Reactivated)
    }

    fun startOnce() {
        if (started) return
        started = true
        tryLoginAndRefresh()
    }

    fun refresh() {
        tryLoginAndRefresh()
    }

    /**
     * Each call launches its own coroutine, so two quick refreshes produce two Refresh events.
     * Pending waits are cancelled together with `viewModelScope`.
     */
    private fun tryLoginAndRefresh() {
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.WebViewScreen)
            _events.emit(PageRefreshEvent.Refresh)
        }
    }
}

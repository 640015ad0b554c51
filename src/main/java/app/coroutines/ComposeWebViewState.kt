/*
 * A WebViewState with fixed values, used as the default for LocalWebViewState: nothing loading,
 * both navigation directions reported as possible, progress and scroll at zero, and an
 * unauthorized tier.
 */
package app.coroutines

import android.net.Uri
import ch.bratator.android.WebViewState
import ch.bratator.android.model.PlaceSearchRequest
import ch.bratator.android.model.UserTier
import ch.bratator.android.model.WebviewEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

class ComposeWebViewState: WebViewState {

    override val loading: StateFlow<Boolean> = MutableStateFlow(false)
    override val canGoBack: StateFlow<Boolean> = MutableStateFlow(true)

    override val canGoForward: StateFlow<Boolean> = MutableStateFlow(true)
    /**
     * Empty flows complete at once without emitting, so collectors of urls, place searches and
     * events finish straight away.
     */
    override val urls: Flow<Uri> = emptyFlow()
    override val progress: StateFlow<Int> = MutableStateFlow(0)
    override val scrollPosition: StateFlow<Int> = MutableStateFlow(0)
    override val placeSearchRequests: Flow<PlaceSearchRequest> = emptyFlow()
    override val userTier: StateFlow<UserTier> = MutableStateFlow<UserTier>(UserTier.Unauthorized)
    override val events: Flow<WebviewEvent> = emptyFlow()
}

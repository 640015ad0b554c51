package ch.bratator.android

import android.net.Uri
import ch.bratator.android.model.PlaceSearchRequest
import ch.bratator.android.model.UserTier
import ch.bratator.android.model.WebviewEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The state of a web view as the composables see it through LocalWebViewState; ComposeWebViewState
 * is the default when no web view provides one.
 */
interface WebViewState {
    val loading: StateFlow<Boolean>
    val canGoBack: StateFlow<Boolean>
    val canGoForward: StateFlow<Boolean>
    val urls: Flow<Uri>
    val progress: StateFlow<Int>
    val scrollPosition: StateFlow<Int>
    val placeSearchRequests: Flow<PlaceSearchRequest>
    val userTier: StateFlow<UserTier>
    val events: Flow<WebviewEvent>

    /** True while no account is signed in here: the tier is still Unauthorized. */
    val isNewUser: Boolean get() = userTier.value == UserTier.Unauthorized
}

/*
 * A navigation request whose Route members come from ApplicationFormDestination and whose
 * routeName is the encoded route.
 */
package app.navigation

import android.net.Uri

class ApplicationFormUriRoute(url: Uri) : DestinationNavigationRequest(),
    Route by ApplicationFormDestination {
    private val route = ApplicationFormDestination.buildRoute(url)
    override val routeName get() = route
    override val isEnabled = true
}

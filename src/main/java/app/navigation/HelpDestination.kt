/*
 * Reuses WebViewRoute's members but overrides the route path so that it carries the help URL and a
 * flag.
 */
package app.navigation

import app.core.urls

/** Opens the website's help pages in the in-app web view, with its top bar. */
object HelpDestination : DestinationNavigationRequest(), Route by WebViewRoute {
    override val routeName: String
        get() = WebViewRoute.buildPath(urls.helpUrl, true)
}

/*
 * A closed set of two payload-free refresh events, so a when over them can be exhaustive.
 */
package pagestate

sealed class PageRefreshEvent {
    data object Refresh : PageRefreshEvent()
    data object Reactivated : PageRefreshEvent()
}

/*
 * Three payload-free web view events: page started, history updated and refresh requested.
 */
package pagestate

enum class WebViewEvent {
    PAGE_STARTED,
    HISTORY_UPDATED,
    REFRESH_REQUESTED,
}

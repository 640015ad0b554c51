package pagestate

/**
 * Exactly one of these states describes a page at any time. The error states tell network failures
 * apart from other failures.
 */
@Suppress("DuplicatedCode")
enum class LoadState {
    /**
     * Page is currently loading.
     */
    LOADING,

    /**
     * Page is successfully loaded
     */
    LOADED,

    /**
     * The app needs to re-authenticate to load the page
     */
    AUTHENTICATION_NEEDED,

    /**
     * A network error occurred
     */
    NETWORK_ERROR,

    /**
     * An unknown error occurred (error not related to the network)
     */
    UNKNOWN_ERROR,
}

/*
 * Turns a build-time token into null when it was left unset, so callers can skip that service.
 */
package app.coroutines

/**
 * Client tokens of the reporting services, filled in at build time.
 */
object ClientTokens {
    /**
     * A token that starts with this still holds the template text; for example "YOUR_KEY" gives
     * null.
     */
    private const val PLACEHOLDER_PREFIX = "YOUR_"

    /** The configured [token], or null while it is blank or still an unfilled placeholder. */
    fun clientToken(token: String): String? =
        token.takeUnless { it.isBlank() || it.startsWith(PLACEHOLDER_PREFIX) }
}

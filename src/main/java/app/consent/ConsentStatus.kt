/*
 * A two-state consent value. fromCode maps 1 and 0 and returns null for any other code.
 */
package app.consent

enum class ConsentStatus {
    GRANTED,
    DENIED;

    companion object {
        fun fromCode(code: Int): ConsentStatus? = when (code) {
            1 -> GRANTED
            0 -> DENIED
            else -> null
        }
    }
}

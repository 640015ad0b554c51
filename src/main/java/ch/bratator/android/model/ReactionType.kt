/*
 * Enumerates exactly two reaction values, thumbs up and thumbs down.
 */
package ch.bratator.android.model

enum class ReactionType {
    THUMBS_UP,
    THUMBS_DOWN,
}

/*
 * Three feedback ratings, declared in order from BAD through OKAY to VERY_GOOD.
 */
package app.feedback

enum class Rating {
    BAD,
    OKAY,
    VERY_GOOD
}

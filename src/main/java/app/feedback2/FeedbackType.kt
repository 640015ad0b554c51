/*
 * Defines the two kinds of feedback a user can submit.
 */
package app.feedback2

enum class FeedbackType {
    FEATURE_REQUEST,
    BUG_REPORT,
}

/*
 * Records a feedback topic in HiddenForeverStore under a prefixed key.
 */
package app.coroutines

import app.core.HiddenForeverStore

/**
 * The key is the topic with "feedback-" in front, so topic "rating" hides the key
 * "feedback-rating".
 */
internal fun HiddenForeverStore.trackFeedbackTopic(topic: String) {
    hide(
        key = "feedback-$topic"
    )
}

/*
 * Events of the FeedbackForm group for opening, cancelling, selecting a rating and sending. Each
 * is a class rather than a singleton because every instance carries the form topic under the same
 * FeedbackFormTopic key.
 */
package analytics.events

object FeedbackFormEvents : EventGroup("FeedbackForm") {

    class FeedbackFormOpenEvent(
        private val feedbackFormTopic: String
    ) : AnalyticsEvent(this, "Open") {

        /**
         * Two Open events are equal only when their topics match, because equality compares
         * params.
         */
        override fun params(): Map<String, String> =
            mapOf("FeedbackFormTopic" to feedbackFormTopic)
    }

    class FeedbackFormCancelEvent(
        private val feedbackFormTopic: String
    ) : AnalyticsEvent(this, "Cancel") {

        override fun params(): Map<String, String> =
            mapOf("FeedbackFormTopic" to feedbackFormTopic)
    }

    class FeedbackFormRatingSelectedEvent(
        private val feedbackFormTopic: String
    ) : AnalyticsEvent(this, "RatingSelected") {

        override fun params(): Map<String, String> =
            mapOf("FeedbackFormTopic" to feedbackFormTopic)
    }

    class FeedbackFormSentEvent(
        private val feedbackFormTopic: String
    ) : AnalyticsEvent(this, "Sent") {

        override fun params(): Map<String, String> =
            mapOf("FeedbackFormTopic" to feedbackFormTopic)
    }
}

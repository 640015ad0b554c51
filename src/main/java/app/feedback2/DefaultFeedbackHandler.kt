package app.feedback2

import app.core.FeedbackHandler

/** Default feedback handler that does nothing. */
object DefaultFeedbackHandler : FeedbackHandler

/*
 * A FeedbackSignal singleton that carries no data.
 */
package app.feedback

import app.core.FeedbackSignal

object Empty: FeedbackSignal

package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

/**
 * Only topic is required. message and rating may be absent or null in the JSON.
 */
@JsonClass(generateAdapter = true)
data class FeedbackDTO(
	/**
	 * Topic of the feedback.
	 */
	val topic: String,

	/**
	 * Optional feedback message.
	 */
	val message: String?,

	/**
	 * Optional rating associated with the feedback.
	 */
	val rating: Int?
)

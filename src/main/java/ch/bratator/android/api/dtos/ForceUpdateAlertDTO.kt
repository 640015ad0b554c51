package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

/**
 * All four strings are required. An empty string is accepted, since only null or absence is
 * rejected.
 */
@JsonClass(generateAdapter = true)
data class ForceUpdateAlertDTO(
	/**
	 * Title of the update alert.
	 */
	val title: String,

	/**
	 * Description of the update alert.
	 */
	val description: String,

	/**
	 * Label of the alert button.
	 */
	val button: String,

	/**
	 * URL belonging to the update alert.
	 */
	val url: String
)

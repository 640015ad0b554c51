package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass
import java.time.Instant

/**
 * The generated adapter requires pk, created and listing. The type field may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class FeedItemDTO(
	/**
	 * Feed item identifier.
	 */
	val pk: Int,

	/**
	 * Creation timestamp of the feed item.
	 */
	val created: Instant,

	/**
	 * Identifier of the referenced listing.
	 */
	val listing: Int,

	/**
	 * Feed item type.
	 */
	val type: String?
)

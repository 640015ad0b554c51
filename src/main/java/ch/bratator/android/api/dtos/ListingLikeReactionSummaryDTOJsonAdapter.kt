/*
 * Converts a ListingLikeReactionSummaryDTO to and from a JSON object with the keys reaction_type
 * and count, reading both into locals before building the object. reaction_type may be null or
 * absent, and then stays null, while count must be present and non-null.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ListingLikeReactionSummaryDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListingLikeReactionSummaryDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("reaction_type", "count")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reactionType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    override fun fromJson(reader: JsonReader): ListingLikeReactionSummaryDTO {
        var reactionType: String? = null
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so a JSON null or a missing key leaves reactionType
                // null.
                0 -> reactionType = nullableStringAdapter.fromJson(reader)
                // An explicit null count throws here, while an absent count throws missingProperty
                // when the object is built below.
                1 -> count = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("count", "count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ListingLikeReactionSummaryDTO(
            reactionType = reactionType,
            count = count ?: throw JsonUtil.missingProperty("count", "count", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ListingLikeReactionSummaryDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reaction_type")
        // reactionType is passed to the nullable adapter as is, even when it is null.
        nullableStringAdapter.toJson(writer, value_.reactionType)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("ListingLikeReactionSummaryDTO").append(')')
        }
}

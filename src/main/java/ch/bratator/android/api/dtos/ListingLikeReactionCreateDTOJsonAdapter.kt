/*
 * Converts ListingLikeReactionCreateDTO, a single-field object, to and from JSON with Moshi;
 * reaction_type is its only key and must be present and non-null when reading.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ListingLikeReactionCreateDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListingLikeReactionCreateDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "reaction_type",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "reactionType",
        )

    /**
     * Capacity 50 matches the output: 21 prefix characters, 28 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("ListingLikeReactionCreateDTO").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ListingLikeReactionCreateDTO {
        var reactionType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // With one option, selectName yields 0 for reaction_type and -1 for anything else;
            // both the name and the value of an unknown key are skipped so the reader stays
            // aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    reactionType =
                        stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                            "reactionType",
                            "reaction_type",
                            reader,
                        )
                }
            }
        }
        reader.endObject()
        // An empty object reaches here with reactionType still null and throws missingProperty,
        // naming both the property and the JSON key.
        return ListingLikeReactionCreateDTO(
            reactionType =
                reactionType
                    ?: throw JsonUtil.missingProperty(
                        "reactionType",
                        "reaction_type",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ListingLikeReactionCreateDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output is always an object with the single key reaction_type.
        writer.beginObject()
        writer.name("reaction_type")
        stringAdapter.toJson(writer, value_.reactionType)
        writer.endObject()
    }
}

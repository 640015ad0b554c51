/*
 * Converts ListingLikeOwnReactionDTO to and from JSON with Moshi, mapping pk and reaction_type
 * onto the two constructor properties. Both are required in each direction and the class has no
 * defaults, so construction is always a direct constructor call.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ListingLikeOwnReactionDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListingLikeOwnReactionDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "pk",
            "reaction_type",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "pk",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "reactionType",
        )

    /**
     * Capacity 47 is the exact length: 21 prefix characters, 25 for the class name and one
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("ListingLikeOwnReactionDTO").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ListingLikeOwnReactionDTO {
        var pk: Int? = null
        var reactionType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the options order, 0 for pk and 1 for reaction_type; unknown names
            // are skipped together with their values, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    pk =
                        intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                            "pk",
                            "pk",
                            reader,
                        )
                }

                1 -> {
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
        // This runs after endObject, so a missing key is reported only once the whole object has
        // been read; a null result while reading throws unexpectedNull instead.
        return ListingLikeOwnReactionDTO(
            pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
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
        value_: ListingLikeOwnReactionDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are written in the order the options list them, though reading accepts them
        // in any order.
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value_.pk)
        writer.name("reaction_type")
        stringAdapter.toJson(writer, value_.reactionType)
        writer.endObject()
    }
}

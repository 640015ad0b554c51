/*
 * Converts ListingLikeDTO to and from JSON with Moshi. Reading walks the object once, matches each
 * name against a fixed option table and hands values to the per-type adapter fields; writing emits
 * all six names in declaration order. A bitmask tracks whether own_reaction appeared, and that
 * decides between the plain constructor and a defaults constructor found by reflection, whose
 * lookup is cached.
 */
package ch.bratator.android.api.dtos

import ch.bratator.android.api.enums.ListingLikeStatusEnum
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class ListingLikeDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListingLikeDTO>() {
    /**
     * selectName returns positions in this list, and fromJson's branches are numbered to match, so
     * reordering the names breaks decoding.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "pk",
            "shareable",
            "listing",
            "status",
            "own_reaction",
            "reaction_summaries",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "likePk",
        )

    /**
     * This adapter and the two below feed fields that fromJson stores without a null check, so a
     * null they return becomes a null property.
     */
    private val nullableListingLikeStatusEnumAdapter: JsonAdapter<ListingLikeStatusEnum?> =
        moshi.adapter(
            ListingLikeStatusEnum::class.java,
            emptySet(),
            "status",
        )

    private val nullableListingLikeOwnReactionDTOAdapter: JsonAdapter<ListingLikeOwnReactionDTO?> =
        moshi.adapter(
            ListingLikeOwnReactionDTO::class.java,
            emptySet(),
            "ownReaction",
        )

    private val nullableListOfListingLikeReactionSummaryDTOAdapter: JsonAdapter<List<ListingLikeReactionSummaryDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ListingLikeReactionSummaryDTO::class.java,
            ),
            emptySet(),
            "reactionSummaries",
        )

    /**
     * 36 is the exact length: 21 prefix characters, 14 for the class name and one closing
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ListingLikeDTO").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ListingLikeDTO {
        var likePk: Int? = null
        var shareableCollectionPk: Int? = null
        var listingPk: Int? = null
        var status: ListingLikeStatusEnum? = null
        var ownReaction: ListingLikeOwnReactionDTO? = null
        var reactionSummaries: List<ListingLikeReactionSummaryDTO>? = null
        // Bit 4 stands for ownReaction, the fifth parameter and the only one with a default; all
        // bits start set, so it counts as defaulted until its key is read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null result throws at once, while a key that never appears is reported
                    // only after endObject.
                    likePk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("likePk", "pk", reader)
                }

                1 -> {
                    shareableCollectionPk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "shareableCollectionPk",
                        "shareable",
                        reader,
                    )
                }

                2 -> {
                    listingPk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("listingPk", "listing", reader)
                }

                3 -> {
                    status = nullableListingLikeStatusEnumAdapter.fromJson(reader)
                }

                4 -> {
                    ownReaction = nullableListingLikeOwnReactionDTOAdapter.fromJson(reader)
                    // Clearing bit 4 gives -17 and makes the constructor take the value read here,
                    // even null, instead of the default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    reactionSummaries = nullableListOfListingLikeReactionSummaryDTOAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Example: pk, shareable, listing and own_reaction take this direct path; without
        // own_reaction mask0 stays -1 and the reflective branch runs. Absent status or
        // reaction_summaries just stay null on either path.
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            @Suppress("UNCHECKED_CAST")
            return ListingLikeDTO(
                likePk = likePk ?: throw JsonUtil.missingProperty("likePk", "pk", reader),
                shareableCollectionPk =
                    shareableCollectionPk ?: throw JsonUtil.missingProperty(
                        "shareableCollectionPk",
                        "shareable",
                        reader,
                    ),
                listingPk = listingPk ?: throw JsonUtil.missingProperty("listingPk", "listing", reader),
                status = status,
                ownReaction = ownReaction,
                reactionSummaries = reactionSummaries,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ListingLikeDTO> =
                this.constructorRef
                    ?: ListingLikeDTO::class.java.getDeclaredConstructor(
                        Int::class.java,
                        Int::class.java,
                        Int::class.java,
                        ListingLikeStatusEnum::class.java,
                        ListingLikeOwnReactionDTO::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        // Cached for later calls; concurrent first calls may each look it up, and
                        // any of the found constructors works.
                        this.constructorRef = it
                    }
            // The mask follows the six values and the marker slot takes null; with mask0 at -1 the
            // null passed for ownReaction is replaced by its declared default.
            return localConstructor.newInstance(
                likePk ?: throw JsonUtil.missingProperty("likePk", "pk", reader),
                shareableCollectionPk
                    ?: throw JsonUtil.missingProperty(
                        "shareableCollectionPk",
                        "shareable",
                        reader,
                    ),
                listingPk ?: throw JsonUtil.missingProperty("listingPk", "listing", reader),
                status,
                ownReaction,
                reactionSummaries,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ListingLikeDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are written regardless of null values; whether a null-valued name reaches
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value_.likePk)
        writer.name("shareable")
        intAdapter.toJson(writer, value_.shareableCollectionPk)
        writer.name("listing")
        intAdapter.toJson(writer, value_.listingPk)
        writer.name("status")
        nullableListingLikeStatusEnumAdapter.toJson(writer, value_.status)
        writer.name("own_reaction")
        nullableListingLikeOwnReactionDTOAdapter.toJson(writer, value_.ownReaction)
        writer.name("reaction_summaries")
        nullableListOfListingLikeReactionSummaryDTOAdapter.toJson(writer, value_.reactionSummaries)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ListingLikeDTO>? = null
}

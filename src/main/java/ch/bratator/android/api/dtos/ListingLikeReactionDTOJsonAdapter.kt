/*
 * Reads and writes a ListingLikeReactionDTO as a JSON object with the keys pk, created, user and
 * reaction_type, handing each value to an adapter taken from the Moshi instance at construction.
 * fromJson collects the fields into locals and records in a bit mask whether created was seen. If
 * created was seen, it calls the normal constructor; if not, it calls a constructor found by
 * reflection that takes the mask and fills in the default for created. toJson writes the four keys
 * in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.time.Instant
import com.squareup.moshi.internal.Util as JsonUtil

class ListingLikeReactionDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ListingLikeReactionDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("pk", "created", "user", "reaction_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "created")
    private val userDTOAdapter: JsonAdapter<UserDTO> = moshi.adapter(UserDTO::class.java, emptySet(), "user")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reactionType")

    /**
     * Caches the constructor found by reflection, so the lookup happens only on the first object
     * without a created key; concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<ListingLikeReactionDTO>? = null

    override fun fromJson(reader: JsonReader): ListingLikeReactionDTO {
        var pk: Int? = null
        var created: Instant? = null
        var user: UserDTO? = null
        var reactionType: String? = null
        // All bits start set, and bit 1 stands for created and is cleared only when created is
        // read, so the mask is -1 after the loop if created was absent and -3 if it was present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here, while an absent key throws
                // missingProperty only when the object is built.
                0 -> pk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("pk", "pk", reader)
                1 -> {
                    created = instantAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("created", "created", reader)
                    // "created" has a default value; clear its bit once it was read
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> user = userDTOAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("user", "user", reader)
                3 -> reactionType = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("reactionType", "reaction_type", reader)
                -1 -> {
                    // Keys not in options are skipped along with their values, so extra fields in
                    // the JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object that has all four keys leaves the mask at -3 and takes this path;
        // the cast of created below holds because reaching here means created was read.
        if (mask == 0xfffffffd.toInt()) {
            return ListingLikeReactionDTO(
                pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
                created = created as Instant,
                user = user ?: throw JsonUtil.missingProperty("user", "user", reader),
                reactionType = reactionType ?: throw JsonUtil.missingProperty("reactionType", "reaction_type", reader),
            )
        }
        // Missing defaulted values: go through the synthetic constructor with the defaults mask
        val localConstructor: Constructor<ListingLikeReactionDTO> =
            this.constructorRef ?: ListingLikeReactionDTO::class.java.getDeclaredConstructor(
                Int::class.java,
                Instant::class.java,
                UserDTO::class.java,
                String::class.java,
                Int::class.java,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // With the mask at -1, the Kotlin default-arguments constructor uses created's default and
        // ignores the null passed for it, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
            created,
            user ?: throw JsonUtil.missingProperty("user", "user", reader),
            reactionType ?: throw JsonUtil.missingProperty("reactionType", "reaction_type", reader),
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ListingLikeReactionDTO?,
    ) {
        // Null values are refused, so callers that need to write null must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value_.pk)
        writer.name("created")
        instantAdapter.toJson(writer, value_.created)
        writer.name("user")
        userDTOAdapter.toJson(writer, value_.user)
        writer.name("reaction_type")
        stringAdapter.toJson(writer, value_.reactionType)
        writer.endObject()
    }

    /**
     * The capacity of 44 is exactly the result length: the 21-character prefix, the 22-character
     * class name and the closing parenthesis.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("ListingLikeReactionDTO").append(')')
        }
}

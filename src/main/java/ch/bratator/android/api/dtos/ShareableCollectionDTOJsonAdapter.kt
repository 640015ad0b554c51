/*
 * Converts ShareableCollectionDTO to and from a JSON object with the keys pk, owner, sharing_url
 * and is_shared, handing each value to a Moshi adapter fetched once at construction. fromJson
 * matches each key against a precomputed options table by index and collects values into nullable
 * locals. It builds the DTO only after the object closes, failing if a required key is absent or
 * null. toJson writes all four keys in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ShareableCollectionDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ShareableCollectionDTO>() {
    /**
     * The index of each name here must match the when branches in fromJson: 0 pk, 1 owner, 2
     * sharing_url, 3 is_shared.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk", "owner", "sharing_url", "is_shared")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pk")
    private val userDTOAdapter: JsonAdapter<UserDTO> = moshi.adapter(UserDTO::class.java, emptySet(), "owner")
    /**
     * Only sharing_url may be null, so its result is stored without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sharingUrl")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isShared")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ShareableCollectionDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareableCollectionDTO {
        var pk: Int? = null
        var owner: UserDTO? = null
        var sharingUrl: String? = null
        var isShared: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options yields -1, and its name and value are skipped to keep the
            // reader aligned; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails here at once, while an
                    // absent key is only reported after the loop.
                    pk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("pk", "pk", reader)
                }
                1 -> {
                    owner = userDTOAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("owner", "owner", reader)
                }
                2 -> {
                    sharingUrl = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    isShared = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isShared", "is_shared", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local still null here means its key never appeared; sharingUrl is null both
        // when absent and when sent as null.
        return ShareableCollectionDTO(
            pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
            owner = owner ?: throw JsonUtil.missingProperty("owner", "owner", reader),
            sharingUrl = sharingUrl,
            isShared = isShared ?: throw JsonUtil.missingProperty("isShared", "is_shared", reader)
        )
    }

    override fun toJson(writer: JsonWriter, dto: ShareableCollectionDTO?): Unit {
        // A null DTO is rejected, so callers holding a nullable value need nullSafe().
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, dto.pk)
        writer.name("owner")
        userDTOAdapter.toJson(writer, dto.owner)
        writer.name("sharing_url")
        nullableStringAdapter.toJson(writer, dto.sharingUrl)
        writer.name("is_shared")
        booleanAdapter.toJson(writer, dto.isShared)
        writer.endObject()
    }
}

/*
 * Reads and writes FeedItemDTO as a JSON object with the keys pk, created, listing and type. Three
 * delegate adapters are resolved once in the constructor and then reused: one for both integer
 * fields, one for Instant and one nullable string adapter. fromJson collects values into local
 * nullables while looping over the keys, then requires pk, created and listing once the object is
 * closed. type stays null when its key is absent or its value is null.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Instant

class FeedItemDTOJsonAdapter(moshi: Moshi) : JsonAdapter<FeedItemDTO>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "pk", "created", "listing", "type"
      )

  /**
   * Shared by pk and listing, even though it is requested under the pk name.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(
          Int::class.javaPrimitiveType,
          emptySet(),
          "pk"
      )

  /**
   * The Moshi instance must be able to supply an Instant adapter; the lookup happens here, so a
   * missing one fails when this adapter is constructed.
   */
  private val instantAdapter: JsonAdapter<Instant> =
      moshi.adapter(
          Instant::class.java,
          emptySet(),
          "created"
      )

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "type"
      )

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("FeedItemDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): FeedItemDTO {
    var pk: Int? = null
    var created: Instant? = null
    var listing: Int? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pk = intAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "pk",
                  "pk",
                  reader
              )
        }
        1 -> {
          created = instantAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "created",
                  "created",
                  reader
              )
        }
        2 -> {
          listing = intAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "listing",
                  "listing",
                  reader
              )
        }
        3 -> {
          // There is no null check here, so an explicit null and a missing key both leave type
          // null.
          type = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedItemDTO(
        pk = pk ?: throw missingProperty("pk", "pk", reader),
	      created = created ?: throw missingProperty("created", "created", reader),
	      listing = listing ?: throw missingProperty("listing", "listing", reader),
	      type = type
    )
  }

  /**
   * Always writes all four names; whether a null type actually appears in the output depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, dto: FeedItemDTO?) {
	if (dto == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, dto.pk)
    writer.name("created")
    instantAdapter.toJson(writer, dto.created)
    writer.name("listing")
    intAdapter.toJson(writer, dto.listing)
    writer.name("type")
    nullableStringAdapter.toJson(writer, dto.type)
    writer.endObject()
  }
}

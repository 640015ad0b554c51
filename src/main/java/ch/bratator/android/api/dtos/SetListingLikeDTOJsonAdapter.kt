/*
 * Converts SetListingLikeDTO to and from a JSON object with listing and status members. Both
 * members are required and non-null. fromJson rejects a null during the read loop and an absent
 * member after endObject. It builds the DTO through its ordinary constructor, since no property is
 * tracked for a default. toJson writes listing, then status.
 */
package ch.bratator.android.api.dtos

import ch.bratator.android.api.enums.ListingLikeStatusEnum
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class SetListingLikeDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SetListingLikeDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("listing", "status")

  private val intAdapter: JsonAdapter<Int>

  private val listingLikeStatusEnumAdapter: JsonAdapter<ListingLikeStatusEnum>

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SetListingLikeDTO").append(')') }

  init {
    val types = emptySet<Annotation>()
    // Requested for the primitive int type; the Kotlin name listingPk differs from the JSON name
    // listing, and both appear in error messages.
    intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, types, "listingPk")
    listingLikeStatusEnumAdapter =
        moshi.adapter<ListingLikeStatusEnum>(ListingLikeStatusEnum::class.java, types, "status")
  }

  public override fun fromJson(reader: JsonReader): SetListingLikeDTO {
    var listingPk: Int? = null
    var status: ListingLikeStatusEnum? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> listingPk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("listingPk", "listing", reader)
        1 -> status = listingLikeStatusEnumAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A property still null here means its name never appeared, so missingProperty reports it with
    // both its Kotlin and JSON names.
    return SetListingLikeDTO(
        listingPk = listingPk ?: throw JsonUtil.missingProperty("listingPk", "listing", reader),
        status = status ?: throw JsonUtil.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SetListingLikeDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("listing")
    intAdapter.toJson(writer, value_.listingPk)
    writer.name("status")
    listingLikeStatusEnumAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}

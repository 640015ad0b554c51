/*
 * Maps a JSON object whose only recognised member is id_token to ServiceAuthIDTokenDTO and back.
 * fromJson scans every name, keeps the last id_token seen and skips any other member. It builds
 * the DTO only after endObject, so a missing token throws missingProperty there. toJson writes
 * exactly one member.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ServiceAuthIDTokenDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceAuthIDTokenDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id_token")

  private val stringAdapter: JsonAdapter<String>

  /**
   * The capacity 43 is the exact length of the resulting text: 21 + 21 + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ServiceAuthIDTokenDTO").append(')') }

  init {
    val types = emptySet<Annotation>()
    stringAdapter = moshi.adapter<String>(String::class.java, types, "id_token")
  }

  public override fun fromJson(reader: JsonReader): ServiceAuthIDTokenDTO {
    var id_token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id_token throws at once instead of reaching the constructor.
        0 -> id_token = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id_token", "id_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ServiceAuthIDTokenDTO(
        id_token = id_token ?: throw JsonUtil.missingProperty("id_token", "id_token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ServiceAuthIDTokenDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id_token")
    stringAdapter.toJson(writer, value_.id_token)
    writer.endObject()
  }
}

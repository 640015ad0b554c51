/*
 * Reads and writes ServiceAuthTokenDTO as a JSON object whose only recognised member is
 * access_token. The Kotlin property accessToken differs from the JSON name, so unexpectedNull and
 * missingProperty are given both names for their messages. Unknown members are skipped. A null
 * token fails inside the loop, and an absent token fails after endObject.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ServiceAuthTokenDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceAuthTokenDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token")

  private val stringAdapter: JsonAdapter<String>

  /**
   * 41 is the exact length of the text built here.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ServiceAuthTokenDTO").append(')') }

  init {
    val types = emptySet<Annotation>()
    stringAdapter = moshi.adapter<String>(String::class.java, types, "accessToken")
  }

  public override fun fromJson(reader: JsonReader): ServiceAuthTokenDTO {
    var accessToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessToken = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("accessToken", "access_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs only after endObject, so the whole object, including skipped members, has
    // been consumed before an absent token is reported.
    return ServiceAuthTokenDTO(
        accessToken = accessToken ?: throw JsonUtil.missingProperty("accessToken", "access_token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ServiceAuthTokenDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.endObject()
  }
}

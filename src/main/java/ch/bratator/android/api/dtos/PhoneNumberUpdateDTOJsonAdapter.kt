/*
 * Converts PhoneNumberUpdateDTO to and from a JSON object keyed pk and token. fromJson reads keys
 * in any order into nullable locals, skips unknown keys, and builds the DTO only after the object
 * closes. toJson writes both keys in a fixed order. Both keys are required: an explicit null fails
 * as soon as it is read, and a missing key fails after endObject. The Int and String adapters are
 * fetched from Moshi once, at construction, and reused on every call.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonUtil

class PhoneNumberUpdateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneNumberUpdateDTO>() {
  /**
   * selectName returns the index of the key in this list, which the when below matches, so the
   * order must stay pk, then token.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PhoneNumberUpdateDTO").append(')')
    }

  public override fun fromJson(reader: JsonReader): PhoneNumberUpdateDTO {
    var pk: Int? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> pk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("pk", "pk", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown keys are consumed together with their values so the loop stays positioned on
          // the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The null checks come after endObject, so a missing key is reported only once the whole
    // object has been read.
    return PhoneNumberUpdateDTO(
        pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
        token = token ?: throw JsonUtil.missingProperty("token", "token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberUpdateDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.pk)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}

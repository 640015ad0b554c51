/*
 * Reads and writes PriorityMetaDataDto as a JSON object with two required keys, hadTrial and
 * platform, through delegate adapters obtained from the given Moshi at construction. fromJson
 * gathers both values while scanning and skips unknown keys. It builds the DTO only after the
 * object ends, failing when either key is absent or null. toJson writes both keys in a fixed
 * order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class PriorityMetaDataDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriorityMetaDataDto>() {
  /**
   * Index 0 is hadTrial and index 1 is platform, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hadTrial", "platform")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hadTrial")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  /**
   * Capacity 41 is the exact result length: 21 for the prefix, 19 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PriorityMetaDataDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PriorityMetaDataDto {
    var hadTrial: Boolean? = null
    var platform: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it and its value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Won't be null as it's non nullable
          hadTrial = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hadTrial", "hadTrial", reader)
        }
        1 -> {
          // Won't be null as it's non nullable
          platform = stringAdapter.fromJson(reader) ?: throw unexpectedNull("platform", "platform", reader)
        }
      }
    }

    reader.endObject()
    // If both keys are absent, the error names hadTrial, the first argument checked.
    return PriorityMetaDataDto(
        hadTrial = hadTrial ?: throw missingProperty("hadTrial", "hadTrial", reader),
        platform = platform ?: throw missingProperty("platform", "platform", reader)
    )
  }

  /**
   * A null value throws; wrap the adapter with nullSafe() to write null.
   */
  override fun toJson(writer: JsonWriter, value_: PriorityMetaDataDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("hadTrial")
    booleanAdapter.toJson(writer, value_.hadTrial)

    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)

    writer.endObject()
  }
}

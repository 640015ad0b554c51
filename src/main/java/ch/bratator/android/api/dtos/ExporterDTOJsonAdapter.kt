/*
 * Converts between ExporterDTO and a JSON object with the required keys pk and title. The Int and
 * String adapters it delegates to are fetched once from the Moshi instance in the constructor.
 * fromJson stores each matched value in a local and builds the DTO only after endObject, throwing
 * missingProperty if either key never appeared.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ExporterDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ExporterDTO>() {
  /**
   * selectName returns the index of the matched name, so this order must stay in step with the
   * branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "title")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(
          Int::class.javaPrimitiveType,
          emptySet(),
          "pk"
      )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "title"
      )

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("ExporterDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): ExporterDTO {
    var pk: Int? = null
    var title: String? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, and an unknown key yields -1 and is skipped, so
    // extra fields don't fail the read.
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
          title = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "title",
                  "title",
                  reader
              )
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ExporterDTO(
        pk = pk ?: throw missingProperty("pk", "pk", reader),
	      title = title ?: throw missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, dto: ExporterDTO?) {
	// Null input is rejected here; wrapping this adapter with nullSafe() makes it write a JSON
	// null instead.
	if (dto == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, dto.pk)
    writer.name("title")
    stringAdapter.toJson(writer, dto.title)
    writer.endObject()
  }
}

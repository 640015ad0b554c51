/*
 * Converts ForceUpdateAlertDTO to and from a JSON object whose four keys (title, description,
 * button and url) are all required non-null strings. A single string adapter, fetched once in the
 * constructor, reads and writes every field. fromJson fills one local per key as names are matched
 * and skips any unknown key. After closing the object it throws missingProperty for the first
 * absent field in declaration order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ForceUpdateAlertDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ForceUpdateAlertDTO>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("title", "description", "button", "url")

  /**
   * Looked up under the title name but reused for all four properties, since they share the same
   * type.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "title"
      )

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ForceUpdateAlertDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): ForceUpdateAlertDTO {
    var title: String? = null
    var description: String? = null
    var button: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here becomes an unexpectedNull error naming the property, rather than
          // being left to fail at construction.
          title = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "title",
                  "title",
                  reader
              )
        }
        1 -> {
          description = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "description",
                  "description",
                  reader
              )
        }
        2 -> {
          button = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "button",
                  "button",
                  reader
              )
        }
        3 -> {
          url = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                  "url",
                  "url",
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
    // Example: input with only title and url throws missingProperty for description, because the
    // elvis checks run in argument order.
    return ForceUpdateAlertDTO(
        title = title ?: throw missingProperty("title", "title", reader),
	      description = description ?: throw missingProperty("description", "description", reader),
	      button = button ?: throw missingProperty("button", "button", reader),
	      url = url ?: throw missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, dto: ForceUpdateAlertDTO?) {
	if (dto == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	// Keys are written in a fixed order, whatever order they were read in.
	writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, dto.title)
    writer.name("description")
    stringAdapter.toJson(writer, dto.description)
    writer.name("button")
    stringAdapter.toJson(writer, dto.button)
    writer.name("url")
    stringAdapter.toJson(writer, dto.url)
    writer.endObject()
  }
}

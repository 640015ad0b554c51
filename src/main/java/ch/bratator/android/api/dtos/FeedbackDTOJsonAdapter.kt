/*
 * Maps FeedbackDTO to and from a JSON object with the keys topic, message and rating, where only
 * topic is required. Values are gathered into locals while the keys are read, and the DTO is
 * assembled after endObject. A missing topic is therefore reported through missingProperty only
 * once the whole object has been consumed.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class FeedbackDTOJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("topic", "message",
      "rating")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topic")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Uses the boxed Integer type, so a JSON null decodes to null instead of failing as the
   * primitive int adapter would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rating")

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("FeedbackDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): FeedbackDTO {
    var topic: String? = null
    var message: String? = null
    var rating: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          topic = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("topic", "topic", reader)
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          rating = nullableIntAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unknown key and skipValue consumes its
          // whole value, including nested objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedbackDTO(
        topic = topic ?: throw missingProperty("topic", "topic", reader),
	      message = message,
	      rating = rating
    )
  }

  /**
   * Rejects a null DTO outright; callers that may pass null have to wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, dto: FeedbackDTO?) {
	if (dto == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
    writer.name("topic")
    stringAdapter.toJson(writer, dto.topic)
    writer.name("message")
    nullableStringAdapter.toJson(writer, dto.message)
    writer.name("rating")
    nullableIntAdapter.toJson(writer, dto.rating)
    writer.endObject()
  }
}

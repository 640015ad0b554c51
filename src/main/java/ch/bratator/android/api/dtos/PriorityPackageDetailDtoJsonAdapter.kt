/*
 * Reads and writes PriorityPackageDetailDto as a JSON object with two required numeric keys,
 * duration as an Int and price as a Double, through primitive adapters obtained from the given
 * Moshi at construction. fromJson skips unknown keys and lets a repeated key overwrite the earlier
 * value. It builds the DTO only once the object is closed, failing if either key is absent or
 * null. toJson writes both keys in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class PriorityPackageDetailDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriorityPackageDetailDto>() {
  /**
   * Position sets the selectName index: duration is 0 and price is 1, matching the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "duration")

  /**
   * price is read as a double, so a whole-number value such as 9 becomes 9.0.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "price")

  /**
   * Capacity 46 is the exact result length: 21 for the prefix, 24 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PriorityPackageDetailDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PriorityPackageDetailDto {
    var duration: Int? = null
    var price: Double? = null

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
          duration = intAdapter.fromJson(reader) ?: throw unexpectedNull("duration", "duration", reader)
        }
        1 -> {
          // Won't be null as it's non nullable
          price = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price", reader)
        }
      }
    }

    reader.endObject()
    // If both keys are absent, the error names duration, the first argument checked.
    return PriorityPackageDetailDto(
        duration = duration ?: throw missingProperty("duration", "duration", reader),
        price = price ?: throw missingProperty("price", "price", reader)
    )
  }

  /**
   * A null value throws; wrap the adapter with nullSafe() to write null.
   */
  override fun toJson(writer: JsonWriter, value_: PriorityPackageDetailDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)

    writer.name("price")
    doubleAdapter.toJson(writer, value_.price)

    writer.endObject()
  }
}

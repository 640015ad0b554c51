/*
 * Converts PhoneNumberCreateDTO to and from a JSON object whose phone_number key maps to the
 * phoneNumber property. fromJson gathers both keys in any order and then requires both. toJson
 * writes them in a fixed order through one shared String adapter.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Moshi

public class PhoneNumberCreateDTOJsonAdapter(
  moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<PhoneNumberCreateDTO>() {
  /**
   * JSON names, not Kotlin names, are matched here; index 0 is phone_number and 1 is via.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("phone_number", "via")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "phoneNumber")

  public override fun toString(): String = "GeneratedJsonAdapter(PhoneNumberCreateDTO)"

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: com.squareup.moshi.JsonReader): PhoneNumberCreateDTO {
    var phoneNumber: String? = null
    var via: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Error messages name both the property and its JSON key, so a null phone_number also
        // reports phoneNumber.
        0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("phoneNumber", "phone_number", reader)

        1 -> via = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("via", "via",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after endObject, so a missing key is reported once the whole object
    // has been consumed.
    return PhoneNumberCreateDTO(
        phoneNumber = phoneNumber ?: throw com.squareup.moshi.internal.Util.missingProperty("phoneNumber", "phone_number",
            reader),
        via = via ?: throw com.squareup.moshi.internal.Util.missingProperty("via", "via", reader)
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PhoneNumberCreateDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone_number")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("via")
    stringAdapter.toJson(writer, value_.via)
    writer.endObject()
  }
}

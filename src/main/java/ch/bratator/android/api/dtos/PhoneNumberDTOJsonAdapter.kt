/*
 * Converts PhoneNumberDTO to and from a JSON object with keys pk, verified and phone_number. Each
 * key has its own typed adapter from Moshi. fromJson collects values in any key order and rejects
 * explicit nulls and absent keys. toJson writes all three keys in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Moshi

public class PhoneNumberDTOJsonAdapter(
  moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<PhoneNumberDTO>() {
  /**
   * This order sets the branch indexes: 0 is pk, 1 is verified, 2 is phone_number. Other keys give
   * -1 and are skipped together with their values.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("pk", "verified", "phone_number")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "pk")

  private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "verified")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "phoneNumber")

  public override fun toString(): String = "GeneratedJsonAdapter(PhoneNumberDTO)"

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: com.squareup.moshi.JsonReader): PhoneNumberDTO {
    var pk: Int? = null
    var verified: Boolean? = null
    var phoneNumber: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or absent pk fails rather than defaulting, since pk has no default.
        0 -> pk = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("pk", "pk", reader)

        1 -> verified = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("verified",
            "verified", reader)

        2 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("phoneNumber", "phone_number", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null after the loop means its key never appeared, which throws a
    // missing-property error; a repeated key keeps its last value.
    return PhoneNumberDTO(
        pk = pk ?: throw com.squareup.moshi.internal.Util.missingProperty("pk", "pk", reader),
        verified = verified ?: throw com.squareup.moshi.internal.Util.missingProperty("verified", "verified", reader),
        phoneNumber = phoneNumber ?: throw com.squareup.moshi.internal.Util.missingProperty("phoneNumber", "phone_number",
            reader)
    )
  }

  /**
   * A null value is rejected here; wrapping this adapter with nullSafe writes JSON null instead.
   */
  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PhoneNumberDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.pk)
    writer.name("verified")
    booleanAdapter.toJson(writer, value_.verified)
    writer.name("phone_number")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.endObject()
  }
}

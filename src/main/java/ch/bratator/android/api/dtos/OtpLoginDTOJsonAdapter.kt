/*
 * Converts OtpLoginDTO to and from a JSON object with keys email and otp. fromJson reads keys in
 * any order into local nullables and builds the object only after both were seen. toJson writes
 * both keys in a fixed order. Both fields share one String adapter taken from the Moshi instance
 * at construction.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Moshi

public class OtpLoginDTOJsonAdapter(
  moshi: Moshi,
) : com.squareup.moshi.JsonAdapter<OtpLoginDTO>() {
  /**
   * Key order here fixes the when branches in fromJson: 0 is email, 1 is otp, and any other key
   * gives -1.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("email", "otp")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "email")

  public override fun toString(): String = "GeneratedJsonAdapter(OtpLoginDTO)"

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: com.squareup.moshi.JsonReader): OtpLoginDTO {
    var email: String? = null
    var otp: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a key throws here, unlike an absent key, which is only caught
        // after the loop.
        0 -> email = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("email",
            "email", reader)

        1 -> otp = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("otp", "otp",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws a missing-property error; if a
    // key repeats, its last value wins.
    return OtpLoginDTO(
        email = email ?: throw com.squareup.moshi.internal.Util.missingProperty("email", "email", reader),
        otp = otp ?: throw com.squareup.moshi.internal.Util.missingProperty("otp", "otp", reader)
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: OtpLoginDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("otp")
    stringAdapter.toJson(writer, value_.otp)
    writer.endObject()
  }
}

/*
 * Converts OtpCodeDTO to and from a JSON object with a single email key. fromJson skips unknown
 * keys, keeps the last email if the key repeats, and throws when email is null or missing; toJson
 * writes only that key.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class OtpCodeDTOJsonAdapter(moshi: Moshi) : JsonAdapter<OtpCodeDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
    )

    /**
     * Non-null String adapter, yet fromJson still null-checks its result so a JSON null ends in an
     * unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "email",
    )

    override fun toString(): String = "GeneratedJsonAdapter(OtpCodeDTO)"

    override fun fromJson(reader: JsonReader): OtpCodeDTO {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        throw JsonUtil.unexpectedNull(
                            "email",
                            "email",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // A missing key leaves email null after the loop and raises missingProperty, a different
        // error from the explicit-null case above.
        if (email == null) {
            throw JsonUtil.missingProperty("email", "email", reader)
        } else {
            return OtpCodeDTO(
                email,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OtpCodeDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}

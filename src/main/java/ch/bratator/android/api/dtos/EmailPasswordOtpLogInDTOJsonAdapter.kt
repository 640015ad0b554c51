/*
 * Maps EmailPasswordOtpLogInDTO to and from a JSON object with the string keys email, password and
 * otp through one shared String adapter. fromJson fills one nullable local per key in a single
 * pass and ignores unknown keys. It constructs the DTO only once endObject succeeds. toJson writes
 * the keys in the same fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class EmailPasswordOtpLogInDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmailPasswordOtpLogInDTO>() {
    /**
     * Positions here become the when branches: email is 0, password is 1 and otp is 2. Reordering
     * them requires matching changes below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "otp")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "email")

    /**
     * Capacity 46 equals the label length: 21 + 24 + 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("EmailPasswordOtpLogInDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): EmailPasswordOtpLogInDTO {
        reader.beginObject()
        var email: String? = null
        var password: String? = null
        var otp: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> email =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("email", "email", reader)

                1 -> password =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "password", "password", reader
                    )

                // Duplicate keys overwrite, so with two otp entries the later value is kept.
                2 -> otp =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("otp", "otp", reader)
            }
        }
        reader.endObject()
        // The arguments are checked in order, so an object missing both password and otp reports
        // password.
        return EmailPasswordOtpLogInDTO(
            email = email ?: throw missingProperty("email", "email", reader),
            password = password ?: throw missingProperty("password", "password", reader),
            otp = otp ?: throw missingProperty("otp", "otp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmailPasswordOtpLogInDTO?) {
        // Null input throws unless the adapter is wrapped with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("otp")
        stringAdapter.toJson(writer, value_.otp)
        writer.endObject()
    }
}

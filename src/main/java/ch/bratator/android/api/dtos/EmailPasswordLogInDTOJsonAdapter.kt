/*
 * Reads and writes EmailPasswordLogInDTO as a JSON object with the string keys email and password,
 * using one shared String adapter. Parsing collects both values into locals, skips any other keys
 * and builds the DTO after the object closes.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class EmailPasswordLogInDTOJsonAdapter(moshi: Moshi) : JsonAdapter<EmailPasswordLogInDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "email")

    /**
     * Capacity 43 matches the label length: 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("EmailPasswordLogInDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): EmailPasswordLogInDTO {
        reader.beginObject()
        var email: String? = null
        var password: String? = null
        while (reader.hasNext()) {
            // selectName gives 0 for email, 1 for password and -1 for anything else, following the
            // order of the options.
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
            }
        }
        reader.endObject()
        return EmailPasswordLogInDTO(
            email = email ?: throw missingProperty("email", "email", reader),
            password = password ?: throw missingProperty("password", "password", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmailPasswordLogInDTO?) {
        // Writing null throws; wrap the adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}

/*
 * Converts RegisterDTO to and from a JSON object with the keys email, first_name, last_name,
 * password1 and password2. fromJson stores each known key in a nullable local chosen by its index
 * in options and skips unknown keys. Only after the object closes does it check that all five keys
 * were seen. A JSON null for any key fails at once with unexpectedNull, while an absent key fails
 * with missingProperty. toJson writes the five keys in a fixed order, and one string adapter
 * serves every field.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class RegisterDTOJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterDTO>() {
    /**
     * This order fixes the indices selectName returns, 0 for email through 4 for password2, so
     * reordering it means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "first_name",
        "last_name",
        "password1",
        "password2"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * 33 = 21 + 11 + 1 characters of GeneratedJsonAdapter(RegisterDTO).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RegisterDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterDTO {
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var password1: String? = null
        var password2: String? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("email", "email", reader)
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("firstName", "first_name", reader)
                }
                2 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("lastName", "last_name", reader)
                }
                3 -> {
                    password1 = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("password1", "password1", reader)
                }
                4 -> {
                    password2 = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("password2", "password2", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked here rather than in the loop because keys may arrive in any order.
        // For example, an object lacking last_name fails with missingProperty naming lastName and
        // last_name.
        return RegisterDTO(
                email = email ?: throw JsonUtil.missingProperty("email", "email", reader),
                firstName = firstName ?: throw JsonUtil.missingProperty("firstName", "first_name", reader),
                lastName = lastName ?: throw JsonUtil.missingProperty("lastName", "last_name", reader),
                password1 = password1 ?: throw JsonUtil.missingProperty("password1", "password1", reader),
                password2 = password2 ?: throw JsonUtil.missingProperty("password2", "password2", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RegisterDTO?) {
        // A null value throws; callers that need null written use nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("password1")
        stringAdapter.toJson(writer, value_.password1)
        writer.name("password2")
        stringAdapter.toJson(writer, value_.password2)
        writer.endObject()
    }
}

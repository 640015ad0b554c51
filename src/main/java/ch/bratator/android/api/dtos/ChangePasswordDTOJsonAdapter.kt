/*
 * Converts ChangePasswordDTO to and from a JSON object with the keys old_password, new_password1
 * and new_password2, all three required and non-null. fromJson stores values as their keys appear
 * and checks for missing keys only after the whole object is read. toJson writes the three keys in
 * a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

// Similar to AuthUserDTOJsonAdapter
class ChangePasswordDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangePasswordDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("old_password", "new_password1",
            "new_password2")
    /**
     * One non-null string adapter serves all three properties, and the callers in fromJson check
     * each result for null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "oldPassword")

    /**
     * A capacity of 39 is the exact length of GeneratedJsonAdapter(ChangePasswordDTO).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ChangePasswordDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): ChangePasswordDTO {
        var oldPassword: String? = null
        var newPassword1: String? = null
        var newPassword2: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails at once with unexpectedNull, which names both
                    // the Kotlin property and the JSON key.
                    oldPassword = stringAdapter.fromJson(reader) ?:
                            throw JsonUtil.unexpectedNull("oldPassword", "old_password", reader)
                }
                1 -> {
                    newPassword1 = stringAdapter.fromJson(reader) ?:
                            throw JsonUtil.unexpectedNull("newPassword1", "new_password1", reader)
                }
                2 -> {
                    newPassword2 = stringAdapter.fromJson(reader) ?:
                            throw JsonUtil.unexpectedNull("newPassword2", "new_password2", reader)
                }
                -1 -> {
                    // Unknown keys are consumed with their values, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null and fails here with missingProperty.
        // For example, an object with only old_password and new_password1 throws for newPassword2
        // after endObject.
        return ChangePasswordDTO(
                oldPassword = oldPassword ?:
                        throw JsonUtil.missingProperty("oldPassword", "old_password", reader),
                newPassword1 = newPassword1 ?:
                        throw JsonUtil.missingProperty("newPassword1", "new_password1", reader),
                newPassword2 = newPassword2 ?:
                        throw JsonUtil.missingProperty("newPassword2", "new_password2", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChangePasswordDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("old_password")
        stringAdapter.toJson(writer, value.oldPassword)
        writer.name("new_password1")
        stringAdapter.toJson(writer, value.newPassword1)
        writer.name("new_password2")
        stringAdapter.toJson(writer, value.newPassword2)
        writer.endObject()
    }
}

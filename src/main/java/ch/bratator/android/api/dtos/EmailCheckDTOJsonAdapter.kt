/*
 * Converts EmailCheckDTO to and from a JSON object with three boolean keys. fromJson reads the
 * object in one pass, matching each key against the options table and keeping its value in a
 * nullable local. It builds the DTO only after endObject, so every key must have appeared. toJson
 * writes the same three keys in a fixed order. The options table and the Boolean adapter are built
 * once per instance and reused on every call.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class EmailCheckDTOJsonAdapter(moshi: Moshi) : JsonAdapter<EmailCheckDTO>() {
    /**
     * The order here sets the branch numbers below: can_login_social is 0, can_login_password is 1
     * and can_login_passwordless is 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("can_login_social", "can_login_password", "can_login_passwordless")

    /**
     * One Boolean adapter serves all three fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "canLoginSocial")

    /**
     * Capacity 35 is the exact length of the label: 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("EmailCheckDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): EmailCheckDTO {
        reader.beginObject()
        var canLoginSocial: Boolean? = null
        var canLoginPassword: Boolean? = null
        var canLoginPasswordless: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key that is present but holds a JSON null is rejected here instead of
                    // being reported as missing.
                    canLoginSocial =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "canLoginSocial", "can_login_social", reader
                        )
                }

                1 -> {
                    canLoginPassword =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "canLoginPassword", "can_login_password", reader
                        )
                }

                2 -> {
                    canLoginPasswordless =
                        booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "canLoginPasswordless", "can_login_passwordless", reader
                        )
                }
            }
        }
        reader.endObject()
        // A key absent from the object throws here, and the arguments are checked in order. For
        // example, {"can_login_social":true} fails on can_login_password. A repeated key keeps its
        // last value.
        return EmailCheckDTO(
            canLoginSocial = canLoginSocial ?: throw missingProperty(
                "canLoginSocial", "can_login_social", reader
            ),
            canLoginPassword = canLoginPassword ?: throw missingProperty(
                "canLoginPassword", "can_login_password", reader
            ),
            canLoginPasswordless = canLoginPasswordless ?: throw missingProperty(
                "canLoginPasswordless", "can_login_passwordless", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmailCheckDTO?) {
        // Null is refused, so callers that may pass null need the nullSafe wrapper named in the
        // message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_login_social")
        booleanAdapter.toJson(writer, value_.canLoginSocial)
        writer.name("can_login_password")
        booleanAdapter.toJson(writer, value_.canLoginPassword)
        writer.name("can_login_passwordless")
        booleanAdapter.toJson(writer, value_.canLoginPasswordless)
        writer.endObject()
    }
}

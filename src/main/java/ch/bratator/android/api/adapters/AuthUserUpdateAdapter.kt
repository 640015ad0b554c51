/*
 * Moshi adapter that only serializes AuthUserUpdateDTO: writing emits one JSON object whose
 * first_name, last_name and phone_number fields each go through writeStringIfPresent, and reading
 * is refused.
 */
package ch.bratator.android.api.adapters

import api.client.writeObject
import api.client.writeStringIfPresent
import ch.bratator.android.api.dtos.AuthUserUpdateDTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class AuthUserUpdateAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): AuthUserUpdateDTO {
        // Any attempt to parse this type fails with IllegalStateException.
        throw IllegalStateException("Cannot read AuthUserUpdateDTO from JSON")
    }

    @ToJson
    fun toJson(writer: JsonWriter, update: AuthUserUpdateDTO) {
        writer.writeObject {
            writer.writeStringIfPresent("first_name", update.firstName)
            writer.writeStringIfPresent("last_name", update.lastName)
            writer.writeStringIfPresent("phone_number", update.phoneNumber)
        }
    }
}

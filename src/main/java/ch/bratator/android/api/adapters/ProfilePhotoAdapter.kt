/*
 * Reads a profile photo from JSON by keeping only the url_thumb_m string of an object and wrapping
 * it in a ProfilePhotoDTO. A number or null in place of the object gives null, as does a missing
 * or non-string URL. Writing is not supported: toJson always throws.
 */
package ch.bratator.android.api.adapters

import ch.bratator.android.api.dtos.ProfilePhotoDTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.io.IOException
import java.util.concurrent.CancellationException
import api.client.unexpectedExceptionHandler
import api.client.readObject

class ProfilePhotoAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): ProfilePhotoDTO? {
        var url: String? = null
        when (reader.peek()) {
            JsonReader.Token.BEGIN_OBJECT -> {
                reader.readObject {
                    while (reader.hasNext()) {
                        // Keys other than url_thumb_m are skipped, and if url_thumb_m appears
                        // twice the last value wins because url is reassigned.
                        when (reader.nextName()) {
                            "url_thumb_m" -> {
                                url = try {
                                    // A non-string value such as a number or an object gives null
                                    // through the as? cast rather than an exception.
                                    reader.readJsonValue() as? String
                                } catch (e: IOException) {
                                    // IO and cancellation errors are rethrown before the general
                                    // Exception branch can swallow them.
                                    throw e
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    // Other failures are reported and the value is treated as missing
                                    unexpectedExceptionHandler(e)
                                    null
                                }
                            }

                            else -> reader.skipValue()
                        }
                    }
                }
            }

            JsonReader.Token.NUMBER,
            JsonReader.Token.NULL -> {
                // The value is consumed so that the reader stays positioned at the next token for
                // the caller.
                reader.skipValue()
                return null
            }

            else -> Unit
        }

        // Gives null when the key was absent or its value was not a string.
        return url?.let(::ProfilePhotoDTO)
    }

    @ToJson
    fun toJson(writer: JsonWriter, profilePhoto: ProfilePhotoDTO) {
        error("Cannot write ProfilePhoto to JSON")
    }
}

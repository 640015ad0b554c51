/*
 * Reads an image value into an ImageDTO. The value may be a JSON object, a bare integer pk or
 * null. The result is null when none of pk, url, urlListingSearch or urlOrgLogoM is set. Writing
 * is not supported.
 */
package ch.bratator.android.api.adapters

import ch.bratator.android.api.dtos.ImageDTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import api.client.readObject
import api.client.nextOrNull

/**
 * This adapter is installed for the [ImageDTO] and ignores [null] attributes when parsing.
 */
class ImageAdapter {
    @FromJson
    @Suppress("unused")
    fun fromJson(reader: JsonReader): ImageDTO? {
        // Every field starts unset and is filled only from a recognized key; unknown keys are
        // skipped.
        val image = ImageDTO()

        when (reader.peek()) {
            JsonReader.Token.BEGIN_OBJECT ->
                reader.readObject {
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "pk" -> image.pk = reader.nextOrNull<Int>()
                            "url" -> image.url = reader.nextOrNull<String>()
                            "url_org_logo_m" -> image.urlOrgLogoM = reader.nextOrNull<String>()
                            "caption" -> image.caption = reader.nextOrNull<String>()
                            "url_listing_search" -> image.urlListingSearch = reader.nextOrNull<String>()
                            else -> reader.skipValue()
                        }
                    }
                }

            // Images may also be given as a bare integer pk.
            JsonReader.Token.NUMBER -> image.pk = reader.nextInt()
            // The null token is consumed before returning, so the reader moves on to the next
            // value.
            JsonReader.Token.NULL -> {
                reader.skipValue()
                return null
            }
            else -> Unit // Ignore invalid image
        }

        // A caption alone does not count as an image. For example, {"caption":"x"} returns null.
        if (image.pk == null &&
            image.url == null &&
            image.urlListingSearch == null &&
            image.urlOrgLogoM == null
        ) {
            return null
        }

        return image
    }

    @ToJson
    @Suppress("unused")
    fun toJson(writer: JsonWriter, image: ImageDTO) {
        // Throws IllegalStateException, so serializing an ImageDTO through this adapter always
        // fails.
        error("Cannot write Image to JSON")
    }
}

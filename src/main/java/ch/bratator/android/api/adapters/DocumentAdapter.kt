/*
 * Moshi adapter that reads DocumentDTO from either a full object or a bare number and refuses to
 * write it; every form yields null unless a pk was found.
 */
package ch.bratator.android.api.adapters

import api.client.nextOrNull
import api.client.readObject
import ch.bratator.android.api.dtos.DocumentDTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class DocumentAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): DocumentDTO? {
        val doc = DocumentDTO()
        // Example: 42 gives a DTO with pk 42 and no url, while {"url":"x"} without pk gives null.
        when (reader.peek()) {
            JsonReader.Token.BEGIN_OBJECT -> reader.readObject {
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "pk" -> doc.pk = reader.nextOrNull<Int>()
                        "url" -> doc.url = reader.nextOrNull<String>()
                        "caption" -> doc.caption = reader.nextOrNull<String>()
                        else -> reader.skipValue()
                    }
                }
            }
            JsonReader.Token.NUMBER -> doc.pk = reader.nextInt()
            JsonReader.Token.NULL -> {
                // The null must be consumed so the reader moves past this value.
                reader.skipValue()
                return null
            }
            else -> { }
        }
        // Any other token type leaves pk unset, so the result is null.
        return if (doc.pk != null) doc else null
    }

    @ToJson
    fun toJson(writer: JsonWriter, document: DocumentDTO) {
        throw IllegalStateException("Cannot write Document to JSON")
    }
}

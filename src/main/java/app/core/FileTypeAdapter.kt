/*
 * Lets Gson store a File as a JSON string. Writing it stores the absolute path, and reading it
 * wraps the string as it is, so a relative path comes back as absolute.
 */
package app.core

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type

internal object FileTypeAdapter : JsonSerializer<File>, JsonDeserializer<File> {
	override fun deserialize(
		json: JsonElement,
		type: Type?,
		context: JsonDeserializationContext?
	): File {
		return File(json.asString)
	}

	override fun serialize(
		src: File,
		type: Type?,
		context: JsonSerializationContext?
	): JsonElement {
		return JsonPrimitive(src.absolutePath)
	}
}

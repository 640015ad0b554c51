package app.core

import ch.bratator.android.model.ListingAttribute
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Custom deserializer to handle ListingAttribute enum values with backward compatibility.
 * Handles legacy values like "WASHINGMACHINE" (without underscore) by mapping them to the current enum values.
 */
object ListingAttributeDeserializer : JsonDeserializer<ListingAttribute> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ListingAttribute {
        // asString throws for nulls, objects and arrays before the lookup runs.
        val value = json.asString
        return try {
            // valueOf matches exact, case-sensitive constant names only.
            ListingAttribute.valueOf(value)
        } catch (e: Exception) {
            // Handle legacy values without underscores for backward compatibility
            when (value) {
                "WASHINGMACHINE" -> ListingAttribute.WASHING_MACHINE
                "RAISED_GROUNDFLOOR" -> ListingAttribute.RAISED_GROUND_FLOOR
                else -> throw JsonParseException(e)
            }
        }
    }
}

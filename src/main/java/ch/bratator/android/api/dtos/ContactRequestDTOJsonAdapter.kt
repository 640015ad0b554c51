/*
 * Converts ContactRequestDTO to and from a JSON object with snake_case keys such as first_name and
 * create_subscription. Every property is nullable and has no default, so fromJson needs no mask
 * and no missing-property checks. It starts each value as null, overwrites it when its key
 * appears, and calls the constructor once the object ends. toJson writes all seven keys in the
 * same order as options.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// Similar to AuthUserDTOJsonAdapter
class ContactRequestDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactRequestDTO>() {

    /**
     * selectName returns indices in this key order, so the cases in fromJson must stay in step
     * with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("flat", "email", "first_name", "last_name",
            "phone_number", "text", "create_subscription")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "flat")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "email")

    /**
     * The boxed Boolean type lets createSubscription be read and written as JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "createSubscription")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ContactRequestDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): ContactRequestDTO {
        var flat: Int? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var phoneNumber: String? = null
        var text: String? = null
        var createSubscription: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A missing key and an explicit null both leave the property null, so callers cannot
            // tell them apart; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> flat = nullableIntAdapter.fromJson(reader)
                1 -> email = nullableStringAdapter.fromJson(reader)
                2 -> firstName = nullableStringAdapter.fromJson(reader)
                3 -> lastName = nullableStringAdapter.fromJson(reader)
                4 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                5 -> text = nullableStringAdapter.fromJson(reader)
                6 -> createSubscription = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContactRequestDTO(
                flat = flat,
                email = email,
                firstName = firstName,
                lastName = lastName,
                phoneNumber = phoneNumber,
                text = text,
                createSubscription = createSubscription
        )
    }

    override fun toJson(writer: JsonWriter, value: ContactRequestDTO?) {
        // A null DTO throws instead of being written as JSON null; wrapping the adapter with
        // nullSafe() allows null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Null properties go through the nullable adapters, and the writer's serializeNulls
        // setting decides whether they are written as null or left out.
        writer.beginObject()
        writer.name("flat")
        nullableIntAdapter.toJson(writer, value.flat)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("phone_number")
        nullableStringAdapter.toJson(writer, value.phoneNumber)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("create_subscription")
        nullableBooleanAdapter.toJson(writer, value.createSubscription)
        writer.endObject()
    }
}

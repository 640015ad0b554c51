/*
 * Reads and writes AgencyDTO as a JSON object of seven optional fields: six strings share one
 * nullable string adapter, and the logo goes through ImageDTO's adapter. Reading fills local
 * variables as names appear, in any order, then builds the DTO once the object closes; writing
 * emits the seven keys in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AgencyDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AgencyDTO>() {
    /**
     * The index of each name here is the branch number in fromJson, so reordering this list
     * requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name","name_2","street","zipcode","city","country","logo")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "name")
    private val nullableImageDTOAdapter: JsonAdapter<ImageDTO?> =
        moshi.adapter<ImageDTO?>(ImageDTO::class.java, emptySet(), "logo")

    override fun toString(): String = "GeneratedJsonAdapter(${"AgencyDTO"})"

    override fun fromJson(reader: JsonReader): AgencyDTO {
        var name: String? = null
        var name2: String? = null
        var street: String? = null
        var zipcode: String? = null
        var city: String? = null
        var country: String? = null
        var logo: ImageDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Missing keys and explicit nulls both leave a field null; a repeated key keeps its
            // last value, e.g. "city":"A" then "city":"B" gives city B.
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> name2 = nullableStringAdapter.fromJson(reader)
                2 -> street = nullableStringAdapter.fromJson(reader)
                3 -> zipcode = nullableStringAdapter.fromJson(reader)
                4 -> city = nullableStringAdapter.fromJson(reader)
                5 -> country = nullableStringAdapter.fromJson(reader)
                6 -> logo = nullableImageDTOAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction happens only after endObject, so a malformed or truncated object throws
        // before any DTO is returned.
        return AgencyDTO(
            name = name,
            name2 = name2,
            street = street,
            zipcode = zipcode,
            city = city,
            country = country,
            logo = logo
        )
    }

    override fun toJson(writer: JsonWriter, value: AgencyDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("name_2")
        nullableStringAdapter.toJson(writer, value.name2)
        writer.name("street")
        nullableStringAdapter.toJson(writer, value.street)
        writer.name("zipcode")
        nullableStringAdapter.toJson(writer, value.zipcode)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("logo")
        nullableImageDTOAdapter.toJson(writer, value.logo)
        writer.endObject()
    }
}

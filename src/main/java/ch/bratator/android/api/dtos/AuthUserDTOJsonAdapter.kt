/*
 * Converts AuthUserDTO to and from JSON objects with snake_case keys. fromJson reads keys in any
 * order, passes each value to one of three nullable delegate adapters, and records in a bit mask
 * which keys appeared. If all eight appeared, it calls the constructor directly. Otherwise it
 * calls Kotlin's default-argument constructor, which is found by reflection once and cached in
 * constructorRef. toJson writes the same eight keys in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class AuthUserDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthUserDTO>() {
    /**
     * The position of each key sets the index selectName returns, and index n clears mask bit n in
     * fromJson, so a new key must be appended and given its own case and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk", "email",
            "phone_number", "full_name", "first_name", "last_name",
            "organization_pk", "photo")

    /**
     * pk and organizationPk both use this one adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "pk")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "email")

    private val nullableProfilePhotoDTOAdapter: JsonAdapter<ProfilePhotoDTO?> =
            moshi.adapter(ProfilePhotoDTO::class.java, emptySet(), "photo")

    @Volatile
    private var constructorRef: Constructor<AuthUserDTO>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AuthUserDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthUserDTO {
        // Starts with all 32 bits set, and each key read clears its own bit, so a bit still set
        // among the low eight marks a property absent from the JSON; a repeated key overwrites the
        // earlier value.
        var mask = -1
        var pk: Int? = null
        var email: String? = null
        var phoneNumber: String? = null
        var fullName: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var organizationPk: Int? = null
        var photo: ProfilePhotoDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pk = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    phoneNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    fullName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    organizationPk = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    photo = nullableProfilePhotoDTOAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight low bits are cleared only when every key was present, even with a null value,
        // which leaves exactly 0xffffff00. With only pk and email present the mask is 0xfffffffc,
        // so the else branch runs.
        if (mask == 0xffffff00.toInt()) {
            return AuthUserDTO(
                    pk = pk,
                    email = email,
                    phoneNumber = phoneNumber,
                    fullName = fullName,
                    firstName = firstName,
                    lastName = lastName,
                    organizationPk = organizationPk,
                    photo = photo
            )
        } else {
            val localConstructor: Constructor<AuthUserDTO>? = constructorRef
            val constructor: Constructor<AuthUserDTO> =
                    if (localConstructor == null) {
                // The parameter types must match the data class's properties in order, followed by
                // Integer.TYPE for the mask and the marker class; if the property list changes,
                // this lookup throws NoSuchMethodException at runtime.
                constructorRef = AuthUserDTO::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, ProfilePhotoDTO::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
                constructorRef!!
            } else {
                localConstructor!!
            }

            val objectArray = arrayOfNulls<Any>(10)
            objectArray[0] = pk
            objectArray[1] = email
            objectArray[2] = phoneNumber
            objectArray[3] = fullName
            objectArray[4] = firstName
            objectArray[5] = lastName
            objectArray[6] = organizationPk
            objectArray[7] = photo
            // Each set bit tells the constructor to use the declared default for that parameter
            // instead of the null at the same index; slot 9 is the marker and stays null.
            objectArray[8] = mask
            objectArray[9] = null
            return constructor.newInstance(*objectArray)
        }
    }

    override fun toJson(writer: JsonWriter, value: AuthUserDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Null properties pass through the nullable adapters, and the writer's serializeNulls
        // setting decides whether they appear.
        writer.beginObject()
        writer.name("pk")
        nullableIntAdapter.toJson(writer, value.pk)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("phone_number")
        nullableStringAdapter.toJson(writer, value.phoneNumber)
        writer.name("full_name")
        nullableStringAdapter.toJson(writer, value.fullName)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("organization_pk")
        nullableIntAdapter.toJson(writer, value.organizationPk)
        writer.name("photo")
        nullableProfilePhotoDTOAdapter.toJson(writer, value.photo)
        writer.endObject()
    }
}

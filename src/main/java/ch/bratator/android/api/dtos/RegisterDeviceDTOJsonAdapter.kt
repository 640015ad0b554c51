/*
 * Maps RegisterDeviceDTO to and from JSON with snake_case keys. fromJson gathers values into
 * nullable locals and uses mask0 to record whether cloud_message_type was supplied. When it was,
 * the data class constructor is called directly. Otherwise Kotlin's default-arguments constructor
 * is found by reflection, cached and invoked, so the declared default "FCM" applies. Null JSON
 * values fail immediately, and missing required keys fail after the object closes. toJson always
 * writes all five keys, including cloud_message_type.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class RegisterDeviceDTOJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterDeviceDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "registration_id",
        "device_id",
        "build_number",
        "enabled",
        "cloud_message_type"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "registrationId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "buildNumber")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enabled")

    /**
     * Caches the reflected defaults constructor, and Volatile makes a stored value visible to
     * other threads. Concurrent first calls may each look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<RegisterDeviceDTO>? = null

    /**
     * 39 = 21 + 17 + 1 characters of GeneratedJsonAdapter(RegisterDeviceDTO).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RegisterDeviceDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterDeviceDTO {
        reader.beginObject()
        var registrationId: String? = null
        var deviceId: String? = null
        var buildNumber: Int? = null
        var enabled: Boolean? = null
        var cloudMessageType: String? = null
        // All bits start set, meaning every parameter that has a default should use it. Only bit 4
        // (0x10, the fifth parameter, cloudMessageType) matters here.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    registrationId = stringAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("registrationId", "registration_id",
                                reader)
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("deviceId", "device_id", reader)
                }
                2 -> {
                    buildNumber = intAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("buildNumber", "build_number", reader)
                }
                3 -> {
                    enabled = booleanAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("enabled", "enabled", reader)
                }
                4 -> {
                    cloudMessageType = stringAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("cloudMessageType", "cloud_message_type",
                                reader)
                    mask0 = mask0 and -0x11 // clears the default bit of cloudMessageType
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -0x11 is -1 with only bit 4 cleared, which means cloud_message_type was read and every
        // value is explicit. For example, a payload without that key leaves mask0 at -1 and takes
        // the else path.
        if (mask0 == -0x11) {
            return RegisterDeviceDTO(
                    registrationId = registrationId ?: throw JsonUtil.missingProperty("registrationId",
                        "registration_id", reader),
                    deviceId = deviceId ?: throw JsonUtil.missingProperty("deviceId", "device_id",
                        reader),
                    buildNumber = buildNumber ?: throw JsonUtil.missingProperty("buildNumber", "build_number",
                        reader),
                    enabled = enabled ?: throw JsonUtil.missingProperty("enabled", "enabled",
                        reader),
                    cloudMessageType = cloudMessageType as String // Intrinsically null-checked by mask bit

            )
        } else {
            // The field is read once into a local so the null check and the later use see the same
            // reference.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter list mirrors the five properties, then adds the int bitmask and
                // the DefaultConstructorMarker that Kotlin appends to constructors with default
                // arguments. Int and Boolean use primitive types to match the declared parameters.
                constructorRef = RegisterDeviceDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            }
            // Here cloudMessageType is null, which works because bit 4 set in mask0 tells the
            // constructor to substitute "FCM". The trailing null fills the marker slot, and the
            // required fields still throw missingProperty when absent.
            return constructorRef.newInstance(
                registrationId ?: throw JsonUtil.missingProperty("registrationId", "registration_id",
                    reader),
                deviceId ?: throw JsonUtil.missingProperty("deviceId", "device_id", reader),
                buildNumber ?: throw JsonUtil.missingProperty("buildNumber", "build_number", reader),
                enabled ?: throw JsonUtil.missingProperty("enabled", "enabled", reader),
                cloudMessageType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegisterDeviceDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("registration_id")
        stringAdapter.toJson(writer, value_.registrationId)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("build_number")
        intAdapter.toJson(writer, value_.buildNumber)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("cloud_message_type")
        // The defaulted value is written too, so an object read from JSON that omitted the key
        // serializes with cloud_message_type set to "FCM".
        stringAdapter.toJson(writer, value_.cloudMessageType)
        writer.endObject()
    }
}

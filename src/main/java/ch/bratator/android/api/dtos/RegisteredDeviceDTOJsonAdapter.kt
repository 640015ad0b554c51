/*
 * Converts between RegisteredDeviceDTO and a JSON object holding one string field,
 * "registration_id", using Moshi. fromJson checks each name in the object against the options
 * table. It decodes a match through the string adapter, skips any other name together with its
 * value, and then builds the DTO. toJson writes the same single field back. A null or absent value
 * ends in a Moshi exception instead of a DTO.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisteredDeviceDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegisteredDeviceDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("registration_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "registrationId")

    public override fun fromJson(reader: JsonReader): RegisteredDeviceDTO {
        var _reader = reader
        var registrationId: String? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here; if the name appears more than once,
                    // the last value read wins.
                    registrationId = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull(
                        "registrationId", "registration_id", _reader
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // registrationId is still null here only when the name never appeared, so the
        // missing-property error is thrown.
        return RegisteredDeviceDTO(
            registrationId = registrationId ?: throw Util.missingProperty(
                "registrationId",
                "registration_id", _reader
            )
        )
    }

    public override fun toJson(writer: JsonWriter, dto: RegisteredDeviceDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("registration_id")
        stringAdapter.toJson(writer, dto.registrationId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RegisteredDeviceDTO").append(')')
    }
}

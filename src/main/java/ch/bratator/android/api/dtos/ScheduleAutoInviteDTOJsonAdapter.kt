/*
 * Converts between ScheduleAutoInviteDTO and a JSON object with an optional "auto_invite" boolean,
 * using Moshi. fromJson records in mask0 whether the field appeared. If it did, the public
 * constructor gets the value read, which may be null. If not, a cached reflective constructor
 * applies the DTO's default. toJson always writes the field through the nullable adapter.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleAutoInviteDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleAutoInviteDTO>() {

    private val options: JsonReader.Options = JsonReader.Options.of("auto_invite")

    /**
     * The boxed Boolean type lets the adapter read and write JSON null instead of failing on it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoInvite")

    @Volatile
    private var constructorRef: Constructor<ScheduleAutoInviteDTO>? = null

    public override fun fromJson(reader: JsonReader): ScheduleAutoInviteDTO {
        var _reader = reader
        var autoInvite: Boolean? = null
        // Bit stays set if the parameter was not read and takes its default
        var mask0 = -1
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    autoInvite = nullableBooleanAdapter.fromJson(_reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // -1 with bit 0 cleared is -2, so this branch runs only when auto_invite was present, even
        // if its value was null.
        if (mask0 == -2) {
            return ScheduleAutoInviteDTO(
                autoInvite = autoInvite
            )
        }
        // Use the synthetic defaults constructor for the parameter that was not read
        val localConstructor: Constructor<ScheduleAutoInviteDTO> = this.constructorRef
            ?: ScheduleAutoInviteDTO::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Passes the mask with bit 0 still set, which tells the synthetic constructor to use the
        // default for autoInvite; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            autoInvite,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, dto: ScheduleAutoInviteDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auto_invite")
        nullableBooleanAdapter.toJson(writer, dto.autoInvite)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ScheduleAutoInviteDTO").append(')')
    }
}

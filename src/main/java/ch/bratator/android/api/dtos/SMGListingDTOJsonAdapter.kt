/*
 * Converts between SMGListingDTO and a JSON object with "customer_id", "listing_id" and "flat_id",
 * using Moshi. While reading, mask0 records which of the two defaulted string parameters appeared.
 * When both did, the public constructor is called. Otherwise a reflective constructor is looked up
 * once, cached in constructorRef, and given the mask so the DTO's own defaults fill the gaps.
 * flat_id is required and non-null on both paths.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SMGListingDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SMGListingDTO>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("customer_id", "listing_id", "flat_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "smgCustomerId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "listingPk")

    /**
     * Volatile so that a constructor looked up by one thread is seen by others; concurrent first
     * calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<SMGListingDTO>? = null

    public override fun fromJson(reader: JsonReader): SMGListingDTO {
        var _reader = reader
        var smgCustomerId: String? = null
        var smgListingId: String? = null
        var listingPk: Int? = null
        // Bits stay set for parameters that were not read and take their defaults
        var mask0 = -1
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    smgCustomerId = nullableStringAdapter.fromJson(_reader)
                    // The bit clears even when the value is an explicit null, so that null is
                    // passed on instead of the default.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    smgListingId = nullableStringAdapter.fromJson(_reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    listingPk = intAdapter.fromJson(_reader)
                            ?: throw Util.unexpectedNull("listingPk", "flat_id", _reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, meaning both strings were present; for example, a
        // body with only flat_id leaves mask0 at -1 and takes the reflective path.
        if (mask0 == -4) {
            return SMGListingDTO(
                smgCustomerId = smgCustomerId,
                smgListingId = smgListingId,
                listingPk = listingPk ?: throw Util.missingProperty("listingPk", "flat_id", _reader)
            )
        }
        // Use the synthetic defaults constructor for parameters that were not read
        val localConstructor: Constructor<SMGListingDTO> = this.constructorRef
            ?: SMGListingDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the constructor lookup: both strings, listingPk, the mask whose set
        // bits select defaults, and null for the marker slot.
        return localConstructor.newInstance(
            smgCustomerId,
            smgListingId,
            listingPk ?: throw Util.missingProperty("listingPk", "flat_id", _reader),
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, dto: SMGListingDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer_id")
        nullableStringAdapter.toJson(writer, dto.smgCustomerId)
        writer.name("listing_id")
        nullableStringAdapter.toJson(writer, dto.smgListingId)
        writer.name("flat_id")
        intAdapter.toJson(writer, dto.listingPk)
        writer.endObject()
    }

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SMGListingDTO").append(')')
    }
}

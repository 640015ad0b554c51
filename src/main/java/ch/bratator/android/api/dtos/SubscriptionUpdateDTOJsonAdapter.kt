/*
 * Converts SubscriptionUpdateDTO to and from a JSON object with keys "pk" and "active". Reading
 * stores each matched key in a local, skips unknown keys, and then requires both keys to be
 * present and non-null. Writing emits both keys in the same order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriptionUpdateDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionUpdateDTO>() {
    /**
     * Index 0 is "pk" and index 1 is "active"; the when branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk", "active")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pk")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "active")

    /**
     * 43 is the exact result length: 21 characters of prefix, 21 of class name and 1 parenthesis.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SubscriptionUpdateDTO").append(')')
    }

    /**
     * This never returns null. A null value throws unexpectedNull during the loop, an absent key
     * throws missingProperty afterward, and a repeated key keeps the last value.
     */
    public override fun fromJson(reader: JsonReader): SubscriptionUpdateDTO {
        var pk: Int? = null
        var active: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    pk = this.intAdapter.fromJson(reader)
                    if (pk == null) {
                        throw Util.unexpectedNull("pk", "pk", reader)
                    }
                }

                1 -> {
                    active = this.booleanAdapter.fromJson(reader)
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", reader)
                    }
                }
            }
        }

        reader.endObject()
        // pk is checked before active, so an object missing both keys reports pk.
        if (pk == null) {
            throw Util.missingProperty("pk", "pk", reader)
        } else {
            if (active == null) {
                throw Util.missingProperty("active", "active", reader)
            } else {
                return SubscriptionUpdateDTO(pk, active)
            }
        }
    }

    /**
     * A null value throws NullPointerException; wrap the adapter with nullSafe() to write null.
     */
    public override fun toJson(writer: JsonWriter, value: SubscriptionUpdateDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("pk")
            this.intAdapter.toJson(writer, value.pk)
            writer.name("active")
            this.booleanAdapter.toJson(writer, value.active)
            writer.endObject()
        }
    }
}

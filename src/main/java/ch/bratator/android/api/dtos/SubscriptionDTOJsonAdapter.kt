/*
 * Converts SubscriptionDTO to and from a JSON object with snake_case keys. Reading walks the
 * object once. Each key is matched by index against a fixed name table, each value is parsed by a
 * per-type adapter into a local, and unknown keys are skipped. The required properties are then
 * checked and the DTO is built. A bitmask records whether "created" was present. If it was, the
 * primary constructor is called directly. If not, a constructor that fills in the default for
 * "created" is found by reflection, cached in a field, and reused. Writing emits every property in
 * the same key order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.Instant
import java.time.LocalDate

class SubscriptionDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionDTO>() {
    /**
     * The position of a name in this table is the index that selectName returns, so each when
     * branch in fromJson depends on this exact order. Inserting a name anywhere but the end shifts
     * every later branch onto the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk",
        "created", "name", "active", "offer_types", "object_categories", "lat", "lng",
        "radius", "north", "east", "south", "west", "min_rooms", "max_rooms", "min_space",
        "max_space", "min_floor", "max_floor", "min_year_built", "max_year_built", "min_price",
        "max_price", "is_furnished", "is_temporary", "moving_date_from", "moving_date_to")

    /**
     * There is one adapter per value type, shared by every property of that type. The third
     * argument labels the adapter with only the first property that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pk")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
        emptySet(), "created")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "active")

    /**
     * A single List<String> adapter serves both offer_types and object_categories.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "offerTypes")

    /**
     * The boxed Double type lets JSON null come through for the optional lat, lng, radius,
     * min_rooms and max_rooms.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "lat")

    /**
     * The primitive type is used for north, east, south and west, which must be present and
     * non-null.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "north")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "minSpace")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isFurnished")

    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> =
        moshi.adapter(LocalDate::class.java, emptySet(), "movingDateFrom")

    @Volatile
    private var constructorRef: Constructor<SubscriptionDTO>? = null

    /**
     * 37 is the exact length of the result: 21 characters of prefix, 15 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SubscriptionDTO").append(')')
    }

    /**
     * All locals start as null, so after the loop a null means the key never appeared or was
     * optional and null. A duplicate key overwrites the earlier value. Failures surface as
     * exceptions from Util, never as a null return.
     */
    override fun fromJson(reader: JsonReader): SubscriptionDTO? {
        var pk: Int? = null
        var created: Instant? = null
        var name: String? = null
        var active: Boolean? = null
        var offerTypes: List<String>? = null
        var objectCategories: List<String>? = null
        var lat: Double? = null
        var lng: Double? = null
        var radius: Double? = null
        var north: Double? = null
        var east: Double? = null
        var south: Double? = null
        var west: Double? = null
        var minRooms: Double? = null
        var maxRooms: Double? = null
        var minSpace: Int? = null
        var maxSpace: Int? = null
        var minFloor: Int? = null
        var maxFloor: Int? = null
        var minYearBuilt: Int? = null
        var maxYearBuilt: Int? = null
        var minPrice: Int? = null
        var maxPrice: Int? = null
        var isFurnished: Boolean? = null
        var isTemporary: Boolean? = null
        var movingDateFrom: LocalDate? = null
        var movingDateTo: LocalDate? = null
        // Bit 1 is cleared once "created" is read; if it stays set, the constructor default is used
        var mask0 = 0xffffffff.toInt()
        // Consumes the opening brace, so the reader must be positioned at an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index in options, or -1 for a name not in the table.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The value is skipped along with the name so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    pk = this.intAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here at once. Only a key that
                    // is entirely absent reaches the missingProperty checks after the loop.
                    if (pk == null) {
                        throw Util.unexpectedNull("pk", "pk", reader)
                    }
                }

                1 -> {
                    created = this.instantAdapter.fromJson(reader)
                    if (created == null) {
                        throw Util.unexpectedNull("created", "created", reader)
                    }

                    // This clears bit value 2: -1 and -3 gives -3 (0xfffffffd). It runs only after
                    // the null check, so a cleared bit guarantees that created is non-null. An
                    // explicit null never reaches this line and never falls back to the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name",
                                reader)
                    }
                }

                3 -> {
                    active = this.booleanAdapter.fromJson(reader)
                    if (active == null) {
                        throw Util.unexpectedNull("active",
                                "active", reader)
                    }
                }

                4 -> {
                    // Nullable keys need no check; an absent key and a JSON null both leave the
                    // local null.
                    offerTypes = this.nullableListOfStringAdapter.fromJson(reader)
                }

                5 -> {
                    objectCategories = this.nullableListOfStringAdapter.fromJson(reader)
                }

                6 -> {
                    lat = this.nullableDoubleAdapter.fromJson(reader)
                }


                7 -> {
                    lng = this.nullableDoubleAdapter.fromJson(reader)
                }

                8 -> {
                    radius = this.nullableDoubleAdapter.fromJson(reader)
                }

                9 -> {
                    // Like pk, name and active, the bounding-box values are required. Null is
                    // rejected here, and absence is rejected after the loop.
                    north = this.doubleAdapter.fromJson(reader)
                    if (north == null) {
                        throw Util.unexpectedNull("north", "north",
                                reader)
                    }
                }

                10 -> {
                    east = this.doubleAdapter.fromJson(reader)
                    if (east == null) {
                        throw Util.unexpectedNull("east", "east", reader)
                    }
                }

                11 -> {
                    south = this.doubleAdapter.fromJson(reader)
                    if (south == null) {
                        throw Util.unexpectedNull("south", "south",
                                reader)
                    }
                }

                12 -> {
                    west = this.doubleAdapter.fromJson(reader)
                    if (west == null) {
                        throw Util.unexpectedNull("west", "west", reader)
                    }
                }

                13 -> {
                    minRooms = this.nullableDoubleAdapter.fromJson(reader)
                }

                14 -> {
                    maxRooms = this.nullableDoubleAdapter.fromJson(reader)
                }

                15 -> {
                    minSpace = this.nullableIntAdapter.fromJson(reader)
                }

                16 -> {
                    maxSpace = this.nullableIntAdapter.fromJson(reader)
                }

                17 -> {
                    minFloor = this.nullableIntAdapter.fromJson(reader)
                }

                18 -> {
                    maxFloor = this.nullableIntAdapter.fromJson(reader)
                }

                19 -> {
                    minYearBuilt = this.nullableIntAdapter.fromJson(reader)
                }

                20 -> {
                    maxYearBuilt = this.nullableIntAdapter.fromJson(reader)
                }

                21 -> {
                    minPrice = this.nullableIntAdapter.fromJson(reader)
                }

                22 -> {
                    maxPrice = this.nullableIntAdapter.fromJson(reader)
                }

                23 -> {
                    isFurnished = this.nullableBooleanAdapter.fromJson(reader)
                }

                24 -> {
                    isTemporary = this.nullableBooleanAdapter.fromJson(reader)
                }

                25 -> {
                    movingDateFrom = this.nullableLocalDateAdapter.fromJson(reader)
                }

                26 -> {
                    movingDateTo = this.nullableLocalDateAdapter.fromJson(reader)
                }
            }
        }

        // Consumes the closing brace; this must run before any return so the reader is left past
        // the whole object.
        reader.endObject()
        // The mask equals -3 only if "created" was read. If "created" was absent, the mask stays
        // -1 and the reflective branch runs instead.
        if (mask0 == 0xfffffffd.toInt()) {
            // A required key that never appeared is reported with missingProperty, as distinct
            // from the unexpectedNull raised inside the loop.
            if (pk == null) {
                throw Util.missingProperty("pk", "pk", reader)
            }

            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }

            if (active == null) {
                throw Util.missingProperty("active", "active", reader)
            }

            if (north == null) {
                throw Util.missingProperty("north", "north", reader)
            }

            if (east == null) {
                throw Util.missingProperty("east", "east", reader)
            }

            if (south == null) {
                throw Util.missingProperty("south", "south", reader)
            }

            if (west == null) {
                throw Util.missingProperty("west", "west", reader)
            }

            // The cast of created cannot fail on this path, because bit 1 is cleared only after
            // created passed its null check. The other required locals are smart-cast by the
            // checks above.
            return SubscriptionDTO(pk, created as Instant, name, active, offerTypes, objectCategories, lat, lng, radius, north, east, south, west, minRooms, maxRooms, minSpace, maxSpace, minFloor, maxFloor, minYearBuilt, maxYearBuilt, minPrice, maxPrice, isFurnished, isTemporary, movingDateFrom, movingDateTo)
        } else {
            // "created" was absent: use the synthetic constructor that applies its default value
            val localConstructor: Constructor<SubscriptionDTO> = this.constructorRef
                ?: SubscriptionDTO::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Instant::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    LocalDate::class.java,
                    LocalDate::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // The constructor lookup above runs before these checks. An object lacking both
            // "created" and "pk" therefore still looks up and caches the constructor before it
            // fails here.
            if (pk == null) {
                throw Util.missingProperty("pk", "pk", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (active == null) {
                throw Util.missingProperty("active", "active", reader)
            }
            if (north == null) {
                throw Util.missingProperty("north", "north", reader)
            }
            if (east == null) {
                throw Util.missingProperty("east", "east", reader)
            }
            if (south == null) {
                throw Util.missingProperty("south", "south", reader)
            }
            if (west == null) {
                throw Util.missingProperty("west", "west", reader)
            }
            // mask0 is still -1 here, with every bit set. The constructor treats a set bit as "use
            // the declared default" for parameters that have one, so the null passed in the
            // created slot is replaced by its default. The type list above must match the DTO's
            // constructor parameters in order: primitives for non-null Int, Double and Boolean,
            // and boxed types for nullable ones. It ends with the Int mask and the marker.
            // Otherwise getDeclaredConstructor throws NoSuchMethodException.
            return localConstructor.newInstance(
                pk, created, name, active, offerTypes, objectCategories, lat, lng, radius,
                north, east, south, west, minRooms, maxRooms, minSpace, maxSpace, minFloor,
                maxFloor, minYearBuilt, maxYearBuilt, minPrice, maxPrice, isFurnished,
                isTemporary, movingDateFrom, movingDateTo, mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null value raises NullPointerException. Callers that must write null wrap this adapter
     * with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: SubscriptionDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in the same order and spelling as the options table, so the output
            // reads back through fromJson.
            writer.beginObject()
            writer.name("pk")
            // Required properties use the primitive adapters, so their values are always written.
            this.intAdapter.toJson(writer, value.pk)
            writer.name("created")
            this.instantAdapter.toJson(writer, value.created)
            writer.name("name")
            this.stringAdapter.toJson(writer, value.name)
            writer.name("active")
            this.booleanAdapter.toJson(writer, value.active)
            writer.name("offer_types")
            // A null from a nullable property is handed to the adapter as JSON null. The writer's
            // serializeNulls setting decides whether the key is kept.
            this.nullableListOfStringAdapter.toJson(writer, value.offerTypes)
            writer.name("object_categories")
            this.nullableListOfStringAdapter.toJson(writer, value.objectCategories)
            writer.name("lat")
            this.nullableDoubleAdapter.toJson(writer, value.lat)
            writer.name("lng")
            this.nullableDoubleAdapter.toJson(writer, value.lng)
            writer.name("radius")
            this.nullableDoubleAdapter.toJson(writer, value.radius)
            writer.name("north")
            this.doubleAdapter.toJson(writer, value.north)
            writer.name("east")
            this.doubleAdapter.toJson(writer, value.east)
            writer.name("south")
            this.doubleAdapter.toJson(writer, value.south)
            writer.name("west")
            this.doubleAdapter.toJson(writer, value.west)
            writer.name("min_rooms")
            this.nullableDoubleAdapter.toJson(writer, value.minRooms)
            writer.name("max_rooms")
            this.nullableDoubleAdapter.toJson(writer, value.maxRooms)
            writer.name("min_space")
            this.nullableIntAdapter.toJson(writer, value.minSpace)
            writer.name("max_space")
            this.nullableIntAdapter.toJson(writer, value.maxSpace)
            writer.name("min_floor")
            this.nullableIntAdapter.toJson(writer, value.minFloor)
            writer.name("max_floor")
            this.nullableIntAdapter.toJson(writer, value.maxFloor)
            writer.name("min_year_built")
            this.nullableIntAdapter.toJson(writer, value.minYearBuilt)
            writer.name("max_year_built")
            this.nullableIntAdapter.toJson(writer, value.maxYearBuilt)
            writer.name("min_price")
            this.nullableIntAdapter.toJson(writer, value.minPrice)
            writer.name("max_price")
            this.nullableIntAdapter.toJson(writer, value.maxPrice)
            writer.name("is_furnished")
            this.nullableBooleanAdapter.toJson(writer, value.isFurnished)
            writer.name("is_temporary")
            this.nullableBooleanAdapter.toJson(writer, value.isTemporary)
            writer.name("moving_date_from")
            this.nullableLocalDateAdapter.toJson(writer, value.movingDateFrom)
            writer.name("moving_date_to")
            this.nullableLocalDateAdapter.toJson(writer, value.movingDateTo)
            writer.endObject()
        }
    }
}

/*
 * Converts listing objects to and from JSON with Moshi, mapping each snake_case key to one
 * MyListingDTO constructor argument. fromJson reads keys in any order into locals through a few
 * shared type adapters. It records in two bit masks which defaulted arguments actually appeared,
 * then calls the primary constructor if all of them did, or else falls back to Kotlin's
 * default-argument constructor, found by reflection and cached. toJson writes the same 42 keys in
 * a fixed order through the same adapters. The key order in options, the mask bit positions and
 * the reflected parameter list must all stay aligned with the MyListingDTO constructor.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.LocalDate
import com.squareup.moshi.internal.Util as JsonUtil

/**
 * Apart from the constructor cache it keeps no per-call state, and every delegate adapter is
 * resolved once from the Moshi instance when the adapter is built.
 */
class MyListingDTOJsonAdapter(moshi: Moshi) : JsonAdapter<MyListingDTO>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * and the mask bit each branch clears depend on this order; inserting a name shifts every
     * later index. Names are matched exactly as they appear in the JSON, e.g. num_applications
     * feeds contactRequestCount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pk",
        "status",
        "short_title",
        "cover_image",
        "public_address",
        "price_display",
        "rent_net",
        "rent_charges",
        "rent_gross",
        "selling_price",
        "price_unit",
        "offer_type",
        "object_type",
        "moving_date_type",
        "is_temporary",
        "moving_date",
        "num_applications",
        "street",
        "zipcode",
        "city",
        "show_exact_address",
        "number_of_rooms",
        "year_built",
        "year_renovated",
        "floor",
        "surface_living",
        "surface_property",
        "surface_usable",
        "surface_usable_minimum",
        "volume",
        "ceiling_height",
        "maximal_floor_loading",
        "carrying_capacity_elevator",
        "is_furnished",
        "is_selling_furniture",
        "attributes",
        "description_title",
        "description",
        "images",
        "advertiser_type",
        "advertiser_company",
        "advertiser_phone",
    )

    /**
     * Non-null Int adapter used only for pk and num_applications; fromJson null-checks each result
     * and turns a null into an unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "pk",
    )

    /**
     * One String? adapter is reused for every string property; the name argument is simply the
     * first property using it, and the same holds for the other shared adapters below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "status",
    )

    private val nullableImageDTOAdapter: JsonAdapter<ImageDTO?> = moshi.adapter(
        ImageDTO::class.java,
        emptySet(),
        "coverImage",
    )

    /**
     * Boxed Int type so a JSON null maps to null; shared by every optional integer key such as
     * rent_net, zipcode and volume.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType!!,
        emptySet(),
        "priceDisplay",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType!!,
        emptySet(),
        "isTemporary",
    )

    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(
        LocalDate::class.java,
        emptySet(),
        "movingDate",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType!!,
        emptySet(),
        "numberOfRooms",
    )

    /**
     * The parameterized Set<String> type makes Moshi build a collection adapter whose elements go
     * through its String adapter.
     */
    private val nullableSetOfStringAdapter: JsonAdapter<Set<String>?> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "attributes",
    )

    /**
     * Reads the images array as a List of ImageDTO, with each element decoded by whatever adapter
     * Moshi has for ImageDTO.
     */
    private val nullableListOfNullableImageDTOAdapter: JsonAdapter<List<ImageDTO>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ImageDTO::class.java),
        emptySet(),
        "images",
    )

    /**
     * Reflected default-argument constructor, looked up on the first parse that needs it and
     * reused afterwards; Volatile makes a value stored by one thread visible to others, and two
     * threads racing on the first lookup each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MyListingDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MyListingDTO)"

    /**
     * Reads one JSON object, throwing when pk is missing or when pk or num_applications is an
     * explicit null. Unknown keys are skipped and a repeated key keeps its last value. A key given
     * as null still counts as present, so its argument becomes null instead of the constructor
     * default.
     */
    override fun fromJson(reader: JsonReader): MyListingDTO {
        // Bits still set in mask0/mask1 tell the synthetic constructor which parameters keep their default value.
        var mask0 = -1
        // mask0 covers constructor arguments 0 to 31 and mask1 arguments 32 to 41, with bit n
        // standing for argument n (or n minus 32); starting at -1 marks every argument as
        // defaulted until its key is read.
        var mask1 = -1
        // Nullable locals let the code tell a key that never appeared from one that was read;
        // non-null arguments are checked after the loop.
        var pk: Int? = null
        var status: String? = null
        var shortTitle: String? = null
        var coverImage: ImageDTO? = null
        var publicAddress: String? = null
        var priceDisplay: Int? = null
        var rentNet: Int? = null
        var rentCharges: Int? = null
        var rentGross: Int? = null
        var sellingPrice: Int? = null
        var priceUnit: String? = null
        var offerType: String? = null
        var objectType: String? = null
        var movingDateType: String? = null
        var isTemporary: Boolean? = null
        var movingDate: LocalDate? = null
        // Starts at 0 rather than null because this is a primitive int parameter in the reflected
        // constructor and null cannot be unboxed into it; when num_applications is absent, the 0
        // only fills the slot while bit 16 stays set so the default is used.
        var contactRequestCount: Int? = 0
        var street: String? = null
        var zipCode: Int? = null
        var city: String? = null
        var showExactAddress: Boolean? = null
        var numberOfRooms: Double? = null
        var yearBuilt: Int? = null
        var yearRenovated: Int? = null
        var floor: Int? = null
        var surfaceLiving: Int? = null
        var surfaceProperty: Int? = null
        var surfaceUsable: Int? = null
        var surfaceUsableMinimum: Int? = null
        var volume: Int? = null
        var ceilingHeight: Double? = null
        var maximalFloorLoading: Double? = null
        var carryingCapacityElevator: Double? = null
        var isFurnished: Boolean? = null
        var isSellingFurniture: Boolean? = null
        var attributes: Set<String>? = null
        var descriptionTitle: String? = null
        var description: String? = null
        var images: List<ImageDTO>? = null
        var advertiserType: String? = null
        var advertiserCompany: String? = null
        var advertiserPhone: String? = null
        // Throws if the next token is not an object start, e.g. for a JSON array.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for a name not in options; both the name and its
                    // whole value, nested objects included, are consumed so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // pk clears no mask bit because it has no default; its presence is enforced by
                    // the missingProperty checks after the loop.
                    pk = intAdapter.fromJson(reader)
                    if (pk == null) {
                        throw JsonUtil.unexpectedNull(
                            "pk",
                            "pk",
                            reader,
                        )
                    }
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (0xfffffffd is every bit but 0x2) to mark status as given; e.g.
                    // {"pk":1,"status":null} leaves status null with bit 1 clear, so the
                    // constructor receives null rather than its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    shortTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    coverImage = nullableImageDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    publicAddress = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    priceDisplay = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    rentNet = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    rentCharges = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    rentGross = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    sellingPrice = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    priceUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    offerType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    objectType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    movingDateType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    isTemporary = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    movingDate = nullableLocalDateAdapter.fromJson(reader)
                    // From here some masks are written as negative decimals; -32769 is the
                    // complement of 0x8000 and clears bit 15 for movingDate.
                    mask0 = mask0 and -32769
                }
                16 -> {
                    // Rejected when null, like pk, but bit 16 is cleared only after the check, so
                    // a missing num_applications falls back to the default while an explicit null
                    // throws.
                    contactRequestCount = intAdapter.fromJson(reader)
                    if (contactRequestCount == null) {
                        throw JsonUtil.unexpectedNull(
                            "contactRequestCount",
                            "num_applications",
                            reader,
                        )
                    }
                    mask0 = mask0 and -65537
                }
                // street, zipcode and city (bits 17 to 19) clear no bit: the fast-path check
                // expects those bits set, and their locals just stay null when the keys are
                // missing.
                17 -> street = nullableStringAdapter.fromJson(reader)
                18 -> zipCode = nullableIntAdapter.fromJson(reader)
                19 -> city = nullableStringAdapter.fromJson(reader)
                20 -> {
                    showExactAddress = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    numberOfRooms = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    yearBuilt = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -4194305
                }
                23 -> {
                    yearRenovated = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -8388609
                }
                24 -> {
                    floor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -16777217
                }
                25 -> {
                    surfaceLiving = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    surfaceProperty = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    surfaceUsable = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -134217729
                }
                28 -> {
                    surfaceUsableMinimum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -268435457
                }
                29 -> {
                    volume = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -536870913
                }
                30 -> {
                    ceilingHeight = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -1073741825
                }
                31 -> {
                    maximalFloorLoading = nullableDoubleAdapter.fromJson(reader)
                    // 0x7fffffff clears the sign bit, bit 31, the last argument mask0 can
                    // describe; the next argument starts mask1 at bit 0.
                    mask0 = mask0 and 0x7fffffff
                }
                32 -> {
                    carryingCapacityElevator = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFE.toInt()
                }
                33 -> {
                    isFurnished = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFD.toInt()
                }
                34 -> {
                    isSellingFurniture = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFB.toInt()
                }
                // attributes, description_title and description (mask1 bits 3 to 5) clear nothing,
                // like street, so a missing key passes null.
                35 -> attributes = nullableSetOfStringAdapter.fromJson(reader)
                36 -> descriptionTitle = nullableStringAdapter.fromJson(reader)
                37 -> description = nullableStringAdapter.fromJson(reader)
                38 -> {
                    images = nullableListOfNullableImageDTOAdapter.fromJson(reader)
                    // 0xFFFFFFBF clears mask1 bit 6, matching argument 38.
                    mask1 = mask1 and 0xFFFFFFBF.toInt()
                }
                39 -> {
                    advertiserType = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFF7F.toInt()
                }
                40 -> {
                    advertiserCompany = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFEFF.toInt()
                }
                41 -> {
                    advertiserPhone = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFDFF.toInt()
                }
            }
        }
        reader.endObject()
        // The fast path is taken only when every defaulted argument was read. mask0 then keeps
        // just bits 0 and 17 to 19 (0x000e0001), and mask1 just bits 3 to 5 plus the unused bits
        // 10 to 31 (0xfffffc38). One missing defaulted key, e.g. no status, leaves bit 1 set and
        // makes mask0 0x000e0003, so the reflective path runs.
        if (mask0 == 0x000e0001 &&
            mask1 == 0xfffffc38.toInt()
        ) {
            // pk has no mask bit, so its presence is checked separately on both paths.
            if (pk == null) {
                throw JsonUtil.missingProperty("pk", "pk", reader)
            } else {
                // contactRequestCount is non-null on this path because bit 16 is cleared only
                // after its null check.
                return MyListingDTO(
                    pk,
                    status,
                    shortTitle,
                    coverImage,
                    publicAddress,
                    priceDisplay,
                    rentNet,
                    rentCharges,
                    rentGross,
                    sellingPrice,
                    priceUnit,
                    offerType,
                    objectType,
                    movingDateType,
                    isTemporary,
                    movingDate,
                    contactRequestCount!!,
                    street,
                    zipCode,
                    city,
                    showExactAddress,
                    numberOfRooms,
                    yearBuilt,
                    yearRenovated,
                    floor,
                    surfaceLiving,
                    surfaceProperty,
                    surfaceUsable,
                    surfaceUsableMinimum,
                    volume,
                    ceilingHeight,
                    maximalFloorLoading,
                    carryingCapacityElevator,
                    isFurnished,
                    isSellingFurniture,
                    attributes,
                    descriptionTitle,
                    description,
                    images,
                    advertiserType,
                    advertiserCompany,
                    advertiserPhone,
                )
            }
        } else {
            // Reads the cache once into a local, so the rest of the call uses one constructor even
            // if another thread writes the field meanwhile.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<MyListingDTO>? = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's default-argument constructor takes the 42 declared parameter types in
                // order, then one Int mask per 32 arguments (two here) and the marker type; pk and
                // contactRequestCount must use javaPrimitiveType to match their primitive
                // parameters, or the lookup throws NoSuchMethodException.
                localConstructor = MyListingDTO::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    ImageDTO::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    LocalDate::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Set::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                ).apply {
                    // Stores the constructor for later calls; the qualified this is needed because
                    // a plain this inside apply is the Constructor.
                    this@MyListingDTOJsonAdapter.constructorRef = this
                }
            }
            // Checked before newInstance because pk is a primitive parameter and null could not be
            // passed for it.
            if (pk == null) {
                throw JsonUtil.missingProperty("pk", "pk", reader)
            }
            // The masks tell the constructor which arguments to replace with their defaults, and
            // the trailing null fills the marker parameter; values passed for bits that are still
            // set, such as the initial 0 of contactRequestCount, are ignored.
            return localConstructor.newInstance(
                pk,
                status,
                shortTitle,
                coverImage,
                publicAddress,
                priceDisplay,
                rentNet,
                rentCharges,
                rentGross,
                sellingPrice,
                priceUnit,
                offerType,
                objectType,
                movingDateType,
                isTemporary,
                movingDate,
                contactRequestCount,
                street,
                zipCode,
                city,
                showExactAddress,
                numberOfRooms,
                yearBuilt,
                yearRenovated,
                floor,
                surfaceLiving,
                surfaceProperty,
                surfaceUsable,
                surfaceUsableMinimum,
                volume,
                ceilingHeight,
                maximalFloorLoading,
                carryingCapacityElevator,
                isFurnished,
                isSellingFurniture,
                attributes,
                descriptionTitle,
                description,
                images,
                advertiserType,
                advertiserCompany,
                advertiserPhone,
                mask0,
                mask1,
                null,
            )
        }
    }

    /**
     * Writes all 42 keys in options order through the same adapters fromJson uses; whether keys
     * with null values appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: MyListingDTO?) {
        if (value_ == null) {
            // The adapter handles only non-null listings; nullSafe() wraps it to write a JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value_.pk)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("short_title")
        nullableStringAdapter.toJson(writer, value_.shortTitle)
        writer.name("cover_image")
        nullableImageDTOAdapter.toJson(writer, value_.coverImage)
        writer.name("public_address")
        nullableStringAdapter.toJson(writer, value_.publicAddress)
        writer.name("price_display")
        nullableIntAdapter.toJson(writer, value_.priceDisplay)
        writer.name("rent_net")
        nullableIntAdapter.toJson(writer, value_.rentNet)
        writer.name("rent_charges")
        nullableIntAdapter.toJson(writer, value_.rentCharges)
        writer.name("rent_gross")
        nullableIntAdapter.toJson(writer, value_.rentGross)
        writer.name("selling_price")
        nullableIntAdapter.toJson(writer, value_.sellingPrice)
        writer.name("price_unit")
        nullableStringAdapter.toJson(writer, value_.priceUnit)
        writer.name("offer_type")
        nullableStringAdapter.toJson(writer, value_.offerType)
        writer.name("object_type")
        nullableStringAdapter.toJson(writer, value_.objectType)
        writer.name("moving_date_type")
        nullableStringAdapter.toJson(writer, value_.movingDateType)
        writer.name("is_temporary")
        nullableBooleanAdapter.toJson(writer, value_.isTemporary)
        writer.name("moving_date")
        nullableLocalDateAdapter.toJson(writer, value_.movingDate)
        // contactRequestCount is written under num_applications, the same key fromJson reads it
        // from.
        writer.name("num_applications")
        intAdapter.toJson(writer, value_.contactRequestCount)
        writer.name("street")
        nullableStringAdapter.toJson(writer, value_.street)
        writer.name("zipcode")
        nullableIntAdapter.toJson(writer, value_.zipCode)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("show_exact_address")
        nullableBooleanAdapter.toJson(writer, value_.showExactAddress)
        writer.name("number_of_rooms")
        nullableDoubleAdapter.toJson(writer, value_.numberOfRooms)
        writer.name("year_built")
        nullableIntAdapter.toJson(writer, value_.yearBuilt)
        writer.name("year_renovated")
        nullableIntAdapter.toJson(writer, value_.yearRenovated)
        writer.name("floor")
        nullableIntAdapter.toJson(writer, value_.floor)
        writer.name("surface_living")
        nullableIntAdapter.toJson(writer, value_.surfaceLiving)
        writer.name("surface_property")
        nullableIntAdapter.toJson(writer, value_.surfaceProperty)
        writer.name("surface_usable")
        nullableIntAdapter.toJson(writer, value_.surfaceUsable)
        writer.name("surface_usable_minimum")
        nullableIntAdapter.toJson(writer, value_.surfaceUsableMinimum)
        writer.name("volume")
        nullableIntAdapter.toJson(writer, value_.volume)
        writer.name("ceiling_height")
        nullableDoubleAdapter.toJson(writer, value_.ceilingHeight)
        writer.name("maximal_floor_loading")
        nullableDoubleAdapter.toJson(writer, value_.maximalFloorLoading)
        writer.name("carrying_capacity_elevator")
        nullableDoubleAdapter.toJson(writer, value_.carryingCapacityElevator)
        writer.name("is_furnished")
        nullableBooleanAdapter.toJson(writer, value_.isFurnished)
        writer.name("is_selling_furniture")
        nullableBooleanAdapter.toJson(writer, value_.isSellingFurniture)
        writer.name("attributes")
        nullableSetOfStringAdapter.toJson(writer, value_.attributes)
        writer.name("description_title")
        nullableStringAdapter.toJson(writer, value_.descriptionTitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("images")
        nullableListOfNullableImageDTOAdapter.toJson(writer, value_.images)
        writer.name("advertiser_type")
        nullableStringAdapter.toJson(writer, value_.advertiserType)
        writer.name("advertiser_company")
        nullableStringAdapter.toJson(writer, value_.advertiserCompany)
        writer.name("advertiser_phone")
        nullableStringAdapter.toJson(writer, value_.advertiserPhone)
        writer.endObject()
    }
}

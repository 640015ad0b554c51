/*
 * Converts ListingDTO to and from JSON objects with Moshi, mapping the snake_case JSON keys onto
 * the DTO's properties. The constructor gets one delegate adapter per value type from the given
 * Moshi, and fromJson and toJson pass each property through the matching delegate. While reading,
 * fromJson records in two bit masks which properties with defaults were present. If all of them
 * were present it calls the ListingDTO constructor directly; otherwise it calls, by reflection,
 * the constructor that takes those masks, so Kotlin fills in defaults for the absent ones. The key
 * order in options, the case numbers, the mask bits and the reflected parameter list must all stay
 * aligned with ListingDTO's parameter order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor
import java.time.Instant

/**
 * JsonAdapter for [ListingDTO].
 */
class ListingDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListingDTO>() {
    /**
     * selectName returns a key's index in this list. That index is also the case number in
     * fromJson, the bit position in the masks and the constructor parameter position, so
     * reordering or inserting entries means changing all four. Example: "floor" is index 14,
     * handled by case 14, which clears bit 14 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pk",
      "url", "status", "published", "offer_type", "object_category", "price_display", "price_display_type",
      "short_title", "public_title", "pitch_title", "description_title", "description", "number_of_rooms", "floor",
      "is_furnished", "is_temporary", "street", "zipcode", "city", "state", "country", "latitude", "longitude",
      "cover_image", "agency", "images", "documents", "video_url", "tour_url", "website_url", "submit_url",
      "display_data", "is_liked", "is_disliked", "can_direct_apply", "bratator_priority_exclusive_until")

    /**
     * Built from the primitive int type, so it yields plain Int values for the non-null pk. Every
     * delegate lookup here runs when this adapter is constructed, so a missing adapter fails at
     * construction, not at first parse.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pk")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Moshi has no built-in adapter for java.time.Instant, so the Moshi passed in must have one
     * registered or this lookup throws. The same delegate serves both published and
     * exclusiveUntil.
     */
    private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(),
        "published")

    /**
     * The boxed Integer type lets a JSON null decode to null; it is shared by priceDisplay, floor
     * and zipcode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "priceDisplay")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "numberOfRooms")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isFurnished")

    private val nullableImageDTOAdapter: JsonAdapter<ImageDTO?> = moshi.adapter(ImageDTO::class.java, emptySet(),
        "coverImage")

    private val nullableAgencyDTOAdapter: JsonAdapter<AgencyDTO?> = moshi.adapter(AgencyDTO::class.java, emptySet(),
        "agency")

    private val nullableListOfNullableImageDTOAdapter: JsonAdapter<List<ImageDTO?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageDTO::class.java), emptySet(), "images")

    private val nullableListOfNullableDocumentDTOAdapter: JsonAdapter<List<DocumentDTO?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DocumentDTO::class.java), emptySet(),
        "documents")

    /**
     * The inner values are typed Any, so Moshi's object adapter decodes them into maps, lists,
     * Strings, Doubles, Booleans or null. JSON numbers therefore arrive as Double, not Int.
     */
    private val nullableListOfListOfAnyAdapter: JsonAdapter<List<List<Any?>>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
        Any::class.java)), emptySet(), "displayData")

    /**
     * Primitive boolean delegate for isLiked, isDisliked and canDirectApply; fromJson rejects a
     * JSON null for these instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "isLiked")

    @Volatile
    private var constructorRef: Constructor<ListingDTO>? = null

    /**
     * The capacity 32 matches the result exactly: 21 characters of prefix and parenthesis, 10 for
     * ListingDTO and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ListingDTO").append(')')
    }

    /**
     * The reader must be positioned at the start of a JSON object. A missing pk or a null pk
     * throws, and so does a null for any of the three required Booleans; other absent keys leave
     * their mask bits set.
     */
    override fun fromJson(reader: JsonReader): ListingDTO {
        var pk: Int? = null
        var url: String? = null
        var status: String? = null
        var published: Instant? = null
        var offerType: String? = null
        var objectCategory: String? = null
        var priceDisplay: Int? = null
        var priceDisplayType: String? = null
        var shortTitle: String? = null
        var publicTitle: String? = null
        var pitchTitle: String? = null
        var descriptionTitle: String? = null
        var description: String? = null
        var numberOfRooms: Double? = null
        var floor: Int? = null
        var isFurnished: Boolean? = null
        var isTemporary: Boolean? = null
        var street: String? = null
        var zipcode: Int? = null
        var city: String? = null
        var state: String? = null
        var country: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var coverImage: ImageDTO? = null
        var agency: AgencyDTO? = null
        var images: List<ImageDTO?>? = null
        var documents: List<DocumentDTO?>? = null
        var videoUrl: String? = null
        var tourUrl: String? = null
        var websiteUrl: String? = null
        var submitUrl: String? = null
        var displayData: List<List<Any?>>? = null
        // These start as false rather than null. On the reflective path they go to primitive
        // boolean parameters, and a null argument would make newInstance throw. When a key is
        // absent its mask bit stays set, so this placeholder is ignored.
        var isLiked: Boolean? = false
        var isDisliked: Boolean? = false
        var canDirectApply: Boolean? = false
        var exclusiveUntil: Instant? = null
        // All 32 bits start set, one per constructor parameter: mask0 covers parameters 0 to 31
        // and mask1 covers 32 to 36. A bit still set at the end means the default is used.
        // Example: an object with only pk and url leaves mask0 at 0xFFFFFFFD, with only bit 1
        // cleared.
        var mask0 = -0x1
        var mask1 = -0x1
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key runs the same case again: the later value overwrites the earlier
            // one, and the bit that was already cleared stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // pk never clears a mask bit, so bit 0 of mask0 stays set. Its presence is
                    // checked instead by pk being non-null when the object is built. An explicit
                    // JSON null is rejected here with an error naming both the property and its
                    // key.
                    pk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("pk", "pk", reader)
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 (mask0 & ~0x2) records that url came from the JSON. The
                    // constructor then keeps this value, even a null, instead of substituting a
                    // default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    published = nullableInstantAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    offerType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    objectCategory = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    priceDisplay = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    priceDisplayType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    shortTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    publicTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    pitchTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    descriptionTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    numberOfRooms = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    floor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    isFurnished = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    isTemporary = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    street = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    zipcode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    state = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    latitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    longitude = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    coverImage = nullableImageDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    agency = nullableAgencyDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    images = nullableListOfNullableImageDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    documents = nullableListOfNullableDocumentDTOAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                // These three properties have no default value, so they leave the mask untouched.
                28 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                }
                29 -> {
                    tourUrl = nullableStringAdapter.fromJson(reader)
                }
                30 -> {
                    websiteUrl = nullableStringAdapter.fromJson(reader)
                }
                31 -> {
                    submitUrl = nullableStringAdapter.fromJson(reader)
                    // (1 shl 31).inv() is 0x7FFFFFFF, so this clears the sign bit. That is why the
                    // complete-object value checked later, 0x70000001, is positive.
                    mask0 = mask0 and (1 shl 31).inv()
                }
                32 -> {
                    displayData = nullableListOfListOfAnyAdapter.fromJson(reader)
                    // Parameter 32 is the first one beyond mask0's 32 bits, so display_data uses
                    // bit 0 of mask1 and the four keys after it use bits 1 to 4.
                    mask1 = mask1 and (1 shl 0).inv()
                }
                33 -> {
                    // A JSON null throws here instead of falling back to false, because the
                    // matching constructor parameter is a primitive boolean.
                    isLiked = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isLiked", "is_liked",
                            reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }
                34 -> {
                    isDisliked = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isDisliked",
                            "is_disliked", reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }
                35 -> {
                    canDirectApply = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("canDirectApply",
                            "can_direct_apply", reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }
                36 -> {
                    exclusiveUntil = nullableInstantAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 4).inv()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader after this object for a caller
        // reading an enclosing array or object.
        reader.endObject()
        // 0x70000001 has only bits 0, 28, 29 and 30 set: pk's bit is never cleared and the three
        // url keys are never tracked. 0xffffffe0 has bits 0 to 4 cleared. Both comparisons hold
        // only when every tracked key in both masks was read.
        if (mask0 == 0x70000001 && mask1 == 0xffffffe0.toInt()) {
            // Every defaulted parameter was supplied, so the plain constructor is used. The !! on
            // the three Booleans cannot fail, because their keys were read through a non-null
            // delegate.
            return ListingDTO(
                pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
                url = url,
                status = status,
                published = published,
                offerType = offerType,
                objectCategory = objectCategory,
                priceDisplay = priceDisplay,
                priceDisplayType = priceDisplayType,
                shortTitle = shortTitle,
                publicTitle = publicTitle,
                pitchTitle = pitchTitle,
                descriptionTitle = descriptionTitle,
                description = description,
                numberOfRooms = numberOfRooms,
                floor = floor,
                isFurnished = isFurnished,
                isTemporary = isTemporary,
                street = street,
                zipcode = zipcode,
                city = city,
                state = state,
                country = country,
                latitude = latitude,
                longitude = longitude,
                coverImage = coverImage,
                agency = agency,
                images = images,
                documents = documents,
                videoUrl = videoUrl,
                tourUrl = tourUrl,
                websiteUrl = websiteUrl,
                submitUrl = submitUrl,
                displayData = displayData,
                isLiked = isLiked!!,
                isDisliked = isDisliked!!,
                canDirectApply = canDirectApply!!,
                exclusiveUntil = exclusiveUntil
            )
        } else {
            // The types must match ListingDTO's constructor exactly: primitive int and boolean
            // where properties are non-null, boxed types elsewhere, then the two Int masks and the
            // marker type. Changing ListingDTO's parameters without updating this list makes
            // getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<ListingDTO> =
                this.constructorRef ?:
                        ListingDTO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Instant::class.java, String::class.java,
                        String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Double::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
                        Double::class.javaObjectType, ImageDTO::class.java, AgencyDTO::class.java, List::class.java,
                        List::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Instant::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow parameter order, then mask0 and mask1, then null for the marker.
            // Kotlin uses the passed value for each parameter whose bit is clear and the default
            // for each bit that is set. pk is still checked, so an object without pk throws
            // missingProperty on both paths.
            return localConstructor.newInstance(
                pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
                url,
                status,
                published,
                offerType,
                objectCategory,
                priceDisplay,
                priceDisplayType,
                shortTitle,
                publicTitle,
                pitchTitle,
                descriptionTitle,
                description,
                numberOfRooms,
                floor,
                isFurnished,
                isTemporary,
                street,
                zipcode,
                city,
                state,
                country,
                latitude,
                longitude,
                coverImage,
                agency,
                images,
                documents,
                videoUrl,
                tourUrl,
                websiteUrl,
                submitUrl,
                displayData,
                isLiked,
                isDisliked,
                canDirectApply,
                exclusiveUntil,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes all 37 properties under their JSON keys in the same order as options, passing null
     * values on to the writer as well. A null ListingDTO throws instead of being written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, dto: ListingDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, dto.pk)
        writer.name("url")
        nullableStringAdapter.toJson(writer, dto.url)
        writer.name("status")
        nullableStringAdapter.toJson(writer, dto.status)
        writer.name("published")
        nullableInstantAdapter.toJson(writer, dto.published)
        writer.name("offer_type")
        nullableStringAdapter.toJson(writer, dto.offerType)
        writer.name("object_category")
        nullableStringAdapter.toJson(writer, dto.objectCategory)
        writer.name("price_display")
        nullableIntAdapter.toJson(writer, dto.priceDisplay)
        writer.name("price_display_type")
        nullableStringAdapter.toJson(writer, dto.priceDisplayType)
        writer.name("short_title")
        nullableStringAdapter.toJson(writer, dto.shortTitle)
        writer.name("public_title")
        nullableStringAdapter.toJson(writer, dto.publicTitle)
        writer.name("pitch_title")
        nullableStringAdapter.toJson(writer, dto.pitchTitle)
        writer.name("description_title")
        nullableStringAdapter.toJson(writer, dto.descriptionTitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, dto.description)
        writer.name("number_of_rooms")
        nullableDoubleAdapter.toJson(writer, dto.numberOfRooms)
        writer.name("floor")
        nullableIntAdapter.toJson(writer, dto.floor)
        writer.name("is_furnished")
        nullableBooleanAdapter.toJson(writer, dto.isFurnished)
        writer.name("is_temporary")
        nullableBooleanAdapter.toJson(writer, dto.isTemporary)
        writer.name("street")
        nullableStringAdapter.toJson(writer, dto.street)
        writer.name("zipcode")
        nullableIntAdapter.toJson(writer, dto.zipcode)
        writer.name("city")
        nullableStringAdapter.toJson(writer, dto.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, dto.state)
        writer.name("country")
        nullableStringAdapter.toJson(writer, dto.country)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, dto.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, dto.longitude)
        writer.name("cover_image")
        nullableImageDTOAdapter.toJson(writer, dto.coverImage)
        writer.name("agency")
        nullableAgencyDTOAdapter.toJson(writer, dto.agency)
        writer.name("images")
        nullableListOfNullableImageDTOAdapter.toJson(writer, dto.images)
        writer.name("documents")
        nullableListOfNullableDocumentDTOAdapter.toJson(writer, dto.documents)
        writer.name("video_url")
        nullableStringAdapter.toJson(writer, dto.videoUrl)
        writer.name("tour_url")
        nullableStringAdapter.toJson(writer, dto.tourUrl)
        writer.name("website_url")
        nullableStringAdapter.toJson(writer, dto.websiteUrl)
        writer.name("submit_url")
        nullableStringAdapter.toJson(writer, dto.submitUrl)
        writer.name("display_data")
        nullableListOfListOfAnyAdapter.toJson(writer, dto.displayData)
        writer.name("is_liked")
        // Non-null Boolean properties use the primitive delegate, so is_liked, is_disliked and
        // can_direct_apply are always written as true or false.
        booleanAdapter.toJson(writer, dto.isLiked)
        writer.name("is_disliked")
        booleanAdapter.toJson(writer, dto.isDisliked)
        writer.name("can_direct_apply")
        booleanAdapter.toJson(writer, dto.canDirectApply)
        // exclusiveUntil is written under the same key that fromJson reads at index 36, so this
        // adapter can read its own output back.
        writer.name("bratator_priority_exclusive_until")
        nullableInstantAdapter.toJson(writer, dto.exclusiveUntil)
        writer.endObject()
    }
}

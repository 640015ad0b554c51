/*
 * Converts PinDTO to and from a JSON object with eight snake_case keys. fromJson collects values
 * into nullable locals and uses a bitmask to record which of the three defaulted parameters
 * appeared. If all three appeared, it calls the constructor directly. Otherwise it reflectively
 * calls Kotlin's defaults constructor, which fills in the missing ones, and caches that
 * constructor in constructorRef. toJson writes every key in declaration order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor
import java.time.Instant

import com.squareup.moshi.internal.Util as JsonUtil

class PinDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PinDTO>() {
  /**
   * selectName returns the position in this list, matched as 0 to 7 in fromJson; reordering the
   * names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "latitude", "longitude",
      "is_liked", "is_disliked", "price_display", "price_display_type",
      "bratator_priority_exclusive_until")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isLiked")

  /**
   * javaObjectType asks for the boxed Integer adapter, so JSON null reads as Kotlin null, unlike
   * intAdapter, which serves the non-null pk.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "priceDisplay")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "priceDisplayType")

  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java,
      emptySet(), "exclusiveUntil")

  @Volatile
  private var constructorRef: Constructor<PinDTO>? = null

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("PinDTO").append(')')
    }

  public override fun fromJson(reader: JsonReader): PinDTO {
    var pk: Int? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var isLiked: Boolean? = null
    var isDisliked: Boolean? = null
    var priceDisplay: Int? = null
    var priceDisplayType: String? = null
    var exclusiveUntil: Instant? = null
    // A set bit means the parameter was absent and keeps its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields throw on an explicit JSON null here; a key that never appears is caught
        // later by missingProperty.
        0 -> pk = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("pk", "pk", reader)
        1 -> latitude = doubleAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("latitude", "latitude",
            reader)
        2 -> longitude = doubleAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("longitude", "longitude",
            reader)
        3 -> isLiked = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isLiked", "is_liked",
            reader)
        4 -> isDisliked = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isDisliked",
            "is_disliked", reader)
        5 -> {
          priceDisplay = nullableIntAdapter.fromJson(reader)
          // 0xFFFFFFFF minus 0x20 is 0xFFFFFFDF, so this clears bit 5 (the sixth parameter) and
          // marks priceDisplay as given, even when its value was null, so the null is kept rather
          // than defaulted.
          mask0 = mask0 and (0xFFFFFFFF.toInt() - 0x20.toInt()).toInt()
        }
        6 -> {
          priceDisplayType = nullableStringAdapter.fromJson(reader)
          // Clears bit 6 (0x40) for priceDisplayType.
          mask0 = mask0 and (0xFFFFFFFF.toInt() - 0x40.toInt()).toInt()
        }
        7 -> {
          exclusiveUntil = nullableInstantAdapter.fromJson(reader)
          // Clears bit 7 (0x80) for exclusiveUntil.
          mask0 = mask0 and (0xFFFFFFFF.toInt() - 0x80.toInt()).toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF1F is -1 with bits 5, 6 and 7 cleared, meaning all three optional keys appeared and
    // no default is needed. If only price_display appeared, mask0 is 0xFFFFFFDF and falls through
    // to the reflective path.
    if (mask0 == 0xFFFFFF1F.toInt()) {
      return PinDTO(
          pk = pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
          latitude = latitude ?: throw JsonUtil.missingProperty("latitude", "latitude", reader),
          longitude = longitude ?: throw JsonUtil.missingProperty("longitude", "longitude", reader),
          isLiked = isLiked ?: throw JsonUtil.missingProperty("isLiked", "is_liked", reader),
          isDisliked = isDisliked ?: throw JsonUtil.missingProperty("isDisliked", "is_disliked", reader),
          priceDisplay = priceDisplay,
          priceDisplayType = priceDisplayType,
          exclusiveUntil = exclusiveUntil
      )
    }
    @Suppress("UNCHECKED_CAST" )
    val constructor: Constructor<PinDTO> = constructorRef ?: PinDTO::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java, Instant::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // The defaults constructor replaces only parameters whose mask bit is still set; bits 0 to 4
    // stay set but have no default to apply. The trailing null fills the marker parameter.
    return constructor.newInstance(pk ?: throw JsonUtil.missingProperty("pk", "pk", reader),
        latitude ?: throw JsonUtil.missingProperty("latitude", "latitude", reader), longitude ?:
        throw JsonUtil.missingProperty("longitude", "longitude", reader), isLiked ?: throw JsonUtil.missingProperty("isLiked",
        "is_liked", reader), isDisliked ?: throw JsonUtil.missingProperty("isDisliked", "is_disliked", reader),
        priceDisplay, priceDisplayType, exclusiveUntil, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: PinDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key names here must match the options list, or written JSON would not read back into the
    // same fields.
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.pk)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("is_liked")
    booleanAdapter.toJson(writer, value_.isLiked)
    writer.name("is_disliked")
    booleanAdapter.toJson(writer, value_.isDisliked)
    writer.name("price_display")
    nullableIntAdapter.toJson(writer, value_.priceDisplay)
    writer.name("price_display_type")
    nullableStringAdapter.toJson(writer, value_.priceDisplayType)
    writer.name("bratator_priority_exclusive_until")
    nullableInstantAdapter.toJson(writer, value_.exclusiveUntil)
    writer.endObject()
  }
}

/*
 * Converts a JSON object with pk, attendees_count, start and end to and from ScheduleEventDTO
 * through Moshi. fromJson reads members in any order and records in a bit mask which of pk,
 * attendees_count and end appeared. It then calls either the plain constructor or a cached
 * constructor that fills in defaults. toJson always writes all four names in a fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor
import java.time.Instant

class ScheduleEventDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleEventDTO>() {
  /**
   * selectName returns the index of a matched name, so this order must match the when branches in
   * fromJson; an unknown name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "attendees_count", "start",
      "end")

  /**
   * Serves both pk and attendees_count, and accepts JSON null for either.
   */
  private val nullableIntAdapter: JsonAdapter<Int?>

  private val instantAdapter: JsonAdapter<Instant>

  private val nullableInstantAdapter: JsonAdapter<Instant?>

  // Cached synthetic constructor that fills in default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<ScheduleEventDTO>? = null

  /**
   * The capacity 38 is the exact length of the text built here: 21 + 16 + 1 characters.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ScheduleEventDTO").append(')') }

  init {
    val types = emptySet<Annotation>()
    nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, types, "pk")
    instantAdapter = moshi.adapter<Instant>(Instant::class.java, types, "start")
    nullableInstantAdapter = moshi.adapter<Instant?>(Instant::class.java, types, "end")
  }

  public override fun fromJson(reader: JsonReader): ScheduleEventDTO {
    var pk: Int? = null
    var attendeesCount: Int? = null
    var start: Instant? = null
    var end: Instant? = null
    // Each cleared bit marks a property with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pk = nullableIntAdapter.fromJson(reader)
          // Bit 0 is cleared on presence even when the value is null, so an explicit null replaces
          // the default instead of falling back to it.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          attendeesCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // start has no mask bit: a JSON null throws here, and an absent start throws after the
        // loop.
        2 -> start = instantAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("start", "start", reader)
        3 -> {
          end = nullableInstantAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff4 is -1 with bits 0, 1 and 3 cleared, so it matches only when pk, attendees_count
    // and end were all present; any absent one keeps its bit set and takes the else path.
    if (mask0 == 0xfffffff4.toInt()) {
      return ScheduleEventDTO(
          pk = pk,
          attendeesCount = attendeesCount,
          start = start ?: throw JsonUtil.missingProperty("start", "start", reader),
          end = end
      )
    } else {
      // Looked up once and then kept in constructorRef; mask0 and the marker argument tell this
      // constructor which tracked properties to take from their defaults.
      val localConstructor: Constructor<ScheduleEventDTO> = this.constructorRef
          ?: ScheduleEventDTO::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Int::class.javaObjectType, Instant::class.java, Instant::class.java,
              Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          pk,
          attendeesCount,
          start ?: throw JsonUtil.missingProperty("start", "start", reader),
          end,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ScheduleEventDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    nullableIntAdapter.toJson(writer, value_.pk)
    writer.name("attendees_count")
    nullableIntAdapter.toJson(writer, value_.attendeesCount)
    writer.name("start")
    instantAdapter.toJson(writer, value_.start)
    writer.name("end")
    nullableInstantAdapter.toJson(writer, value_.end)
    writer.endObject()
  }
}

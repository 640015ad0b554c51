/*
 * Converts ScheduleDTO to and from a JSON object keyed by the snake_case names in options. Value
 * adapters are fetched from the given Moshi once, at construction, and then reused. fromJson
 * gathers values into locals key by key and builds the DTO only after endObject, while toJson
 * writes all seven keys in one fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [ScheduleDTO].
 * @see Moshi
 */
class ScheduleDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleDTO>() {
  /**
   * selectName returns an index into this list, and fromJson's branches 0 to 6 depend on that
   * order, so reordering keys means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "additional_info",
      "attend_url", "auto_invite", "events", "listing_id", "num_slots")

  /**
   * Shared by pk and num_slots, just as the string adapter below serves both additional_info and
   * attend_url.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "pk")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "additionalInfo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "autoInvite")

  private val nullableListOfScheduleEventDTOAdapter:
      JsonAdapter<List<ScheduleEventDTO>?> = moshi.adapter<List<ScheduleEventDTO>?>(Types.newParameterizedType(List::class.java,
      ScheduleEventDTO::class.java), emptySet(), "events")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "listingId")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ScheduleDTO").append(')') }

  override fun fromJson(reader: JsonReader): ScheduleDTO {
    reader.beginObject()
    var pk: Int? = null
    var additionalInfo: String? = null
    var attendUrl: String? = null
    var autoInvite: Boolean? = null
    var events: List<ScheduleEventDTO>? = null
    // Nullable so that a missing listing_id can be detected after the loop.
    var listingId: Int? = null
    var numSlots: Int? = null
    while (reader.hasNext()) {
      // A key repeated in the input is read again, and its later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> pk = nullableIntAdapter.fromJson(reader)
        1 -> additionalInfo = nullableStringAdapter.fromJson(reader)
        2 -> attendUrl = nullableStringAdapter.fromJson(reader)
        3 -> autoInvite = nullableBooleanAdapter.fromJson(reader)
        4 -> events = nullableListOfScheduleEventDTOAdapter.fromJson(reader)
        // An explicit JSON null is rejected here with an exception naming both the Kotlin and JSON
        // names.
        5 -> listingId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listingId",
            "listing_id", reader)
        6 -> numSlots = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue together drop the key and its whole value, nested content
          // included, so unknown keys cause no error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input lacking listing_id, such as {"pk": 3}, still has listingId null here and fails via
    // missingProperty.
    return ScheduleDTO(
        pk = pk,
        additionalInfo = additionalInfo,
        attendUrl = attendUrl,
        autoInvite = autoInvite,
        events = events,
        listingId = listingId ?: throw Util.missingProperty("listingId", "listing_id", reader),
        numSlots = numSlots
    )
  }

  override fun toJson(writer: JsonWriter, value_: ScheduleDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties still pass through their adapters, and whether their names appear depends on
    // the writer's serializeNulls setting.
    writer.name("pk")
    nullableIntAdapter.toJson(writer, value_.pk)
    writer.name("additional_info")
    nullableStringAdapter.toJson(writer, value_.additionalInfo)
    writer.name("attend_url")
    nullableStringAdapter.toJson(writer, value_.attendUrl)
    writer.name("auto_invite")
    nullableBooleanAdapter.toJson(writer, value_.autoInvite)
    writer.name("events")
    nullableListOfScheduleEventDTOAdapter.toJson(writer, value_.events)
    writer.name("listing_id")
    intAdapter.toJson(writer, value_.listingId)
    writer.name("num_slots")
    nullableIntAdapter.toJson(writer, value_.numSlots)
    writer.endObject()
  }
}

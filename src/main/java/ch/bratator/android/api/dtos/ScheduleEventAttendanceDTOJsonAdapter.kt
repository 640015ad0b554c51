/*
 * Reads and writes ScheduleEventAttendanceDTO as a JSON object with the keys user and
 * phone_number. It uses one UserDTO adapter and one nullable string adapter, both taken from the
 * given Moshi. Unknown keys are skipped, and the object is built only after endObject.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [ScheduleEventAttendanceDTO].
 * @see Moshi
 */
class ScheduleEventAttendanceDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<ScheduleEventAttendanceDTO>() {
  /**
   * Indices 0 and 1 here map to the when branches in fromJson, so the order must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "phone_number")

  private val userDTOAdapter: JsonAdapter<UserDTO> = moshi.adapter<UserDTO>(UserDTO::class.java,
      emptySet(), "user")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "phoneNumber")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ScheduleEventAttendanceDTO").append(')') }

  override fun fromJson(reader: JsonReader): ScheduleEventAttendanceDTO {
    reader.beginObject()
    var user: UserDTO? = null
    var phoneNumber: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for user fails at once, while an absent user key fails later via
        // missingProperty.
        0 -> user = userDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user",
            reader)
        1 -> phoneNumber = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleEventAttendanceDTO(
        user = user ?: throw Util.missingProperty("user", "user", reader),
        phoneNumber = phoneNumber
    )
  }

  /**
   * Both keys are always written, phone_number even when it is null, subject to the writer's null
   * handling.
   */
  override fun toJson(writer: JsonWriter, value_: ScheduleEventAttendanceDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    userDTOAdapter.toJson(writer, value_.user)
    writer.name("phone_number")
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.endObject()
  }
}

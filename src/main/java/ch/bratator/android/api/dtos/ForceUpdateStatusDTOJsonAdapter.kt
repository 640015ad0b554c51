/*
 * Converts ForceUpdateStatusDTO to and from JSON through Moshi, reading only the "alert" key and
 * handing its value to the ForceUpdateAlertDTO adapter. fromJson records which keys appeared in a
 * bit mask and then picks either the plain constructor or a reflective one that fills defaults.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class ForceUpdateStatusDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ForceUpdateStatusDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("alert")

  private val nullableForceUpdateAlertDTOAdapter:
      JsonAdapter<ForceUpdateAlertDTO?> = moshi.adapter(ForceUpdateAlertDTO::class.java,
      emptySet(), "alert")

  /**
   * Looked up on first use; Volatile makes the stored value visible to other threads, and a race
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ForceUpdateStatusDTO>? = null

  override fun fromJson(reader: JsonReader): ForceUpdateStatusDTO {
    var alert: ForceUpdateAlertDTO? = null
    // All bits set means nothing was read yet; bit 0 stands for alert.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          alert = nullableForceUpdateAlertDTOAdapter.fromJson(reader)
          // Clearing bit 0 marks alert as present, turning -1 into 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values instead of failing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Matches only when alert was present, even as an explicit null, so the value read is passed
    // straight in.
    return if (mask0 == 0xfffffffe.toInt()) {
      ForceUpdateStatusDTO(
          alert = alert
      )
    } else {
      // Alert was absent, so the constructor taking the mask applies the declared default for each
      // bit still set.
      val localConstructor: Constructor<ForceUpdateStatusDTO> = this.constructorRef ?:
          ForceUpdateStatusDTO::class.java.getDeclaredConstructor(ForceUpdateAlertDTO::class.java,
          Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      localConstructor.newInstance(
          alert,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ForceUpdateStatusDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alert")
    // The key is written even when alert is null.
    nullableForceUpdateAlertDTOAdapter.toJson(writer, value.alert)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ForceUpdateStatusDTO").append(')') }
}

/*
 * Converts PaginatedDTO<T> to and from JSON, with the element type T supplied by the single Type
 * in types. fromJson records in a bit mask which of the three defaulted keys it read. If all three
 * were read, it calls the constructor directly. Otherwise it calls the defaults constructor by
 * reflection and caches that constructor. toJson always writes all three keys.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class PaginatedDTOJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : com.squareup.moshi.JsonAdapter<PaginatedDTO<T>>() {
  /**
   * Exactly one Type must be given, because types[0] becomes the list element type; any other
   * count fails here with IllegalArgumentException.
   */
  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("count", "next", "results")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "count")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "next")

  private val listOfTNullableAnyAdapter: com.squareup.moshi.JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, types[0]),
          emptySet(), "results")

  /**
   * The reflective constructor is looked up on first use and then reused. Volatile makes it
   * visible across threads, and two racing lookups only repeat the same work.
   */
  @Volatile
  private var constructorRef: Constructor<PaginatedDTO<T>>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(PaginatedDTO)"

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: com.squareup.moshi.JsonReader): PaginatedDTO<T> {
    var count: Int? = 0
    var next: String? = null
    var results: List<T>? = null

    // Starts as all ones. Reading a key clears its bit (count 1, next 2, results 4), so bits still
    // set mark parameters to default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          count = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("count", "count",
              reader)

          // mask0 is inverted
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          // Only next accepts a JSON null; that null is stored and still counts as set.
          next = nullableStringAdapter.fromJson(reader)

          // mask0 is inverted
          mask0 = mask0 and 1.shl(1).inv()
        }

        2 -> {
          results = listOfTNullableAnyAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("results", "results", reader)

          // mask0 is inverted
          mask0 = mask0 and 1.shl(2).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 means the low three bits are all cleared. Example: JSON with only results gives
    // -1 and ~4 = 0xFFFFFFFB, so the reflective path runs and count becomes 0 and next null.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return PaginatedDTO<T>(
          count = count!!,
          next = next,
          results = results!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PaginatedDTO<T>> = this.constructorRef ?:
          (PaginatedDTO::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          List::class.java, Int::class.java, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER) as
          Constructor<PaginatedDTO<T>>).also { this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace, so values passed for
      // unread keys are ignored. The trailing null fills the marker parameter.
      return localConstructor.newInstance(count, next, results, mask0, null)
    }
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PaginatedDTO<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.name("results")
    listOfTNullableAnyAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}

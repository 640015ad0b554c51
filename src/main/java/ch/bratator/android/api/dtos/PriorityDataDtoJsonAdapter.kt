/*
 * Converts between JSON objects and PriorityDataDto with Moshi, handling eighteen named
 * properties. The constructor asks the given Moshi for delegate adapters once, and both directions
 * reuse them. Strings and booleans go through shared adapters, and the metadata and packageDetail
 * objects go through the adapters Moshi resolves for their types. fromJson collects each property
 * into a local while scanning the object, then builds the DTO after the object ends, failing on
 * any absent required key. toJson writes every property back in one fixed order.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class PriorityDataDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriorityDataDto>() {
  /**
   * Each name's position here is the index selectName returns, and the when branches in fromJson
   * depend on it: "language" sits at index 5, so branch 5 fills language. Reordering or inserting
   * a name without renumbering the branches would put values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountEmailAddress",
      "autoRenewalEnabled", "createdAt", "expiredAt", "isEligibleForFreeReport", "language",
      "logonId", "metadata", "packageDetail", "packageId", "paymentType", "platform", "source",
      "startDate", "subscriptionState", "trialExpiredAt", "updatedAt", "userId")

  /**
   * One adapter serves all twelve required String properties; the name passed here belongs only to
   * the first of them and does not limit where the adapter is used.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountEmailAddress")

  /**
   * Looked up for the primitive boolean type and shared by autoRenewalEnabled and
   * isEligibleForFreeReport.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "autoRenewalEnabled")

  private val priorityMetaDataDtoAdapter: JsonAdapter<PriorityMetaDataDto> =
      moshi.adapter(PriorityMetaDataDto::class.java, emptySet(), "metadata")

  private val priorityPackageDetailDtoAdapter: JsonAdapter<PriorityPackageDetailDto> =
      moshi.adapter(PriorityPackageDetailDto::class.java, emptySet(), "packageDetail")

  /**
   * Same String type as stringAdapter but typed String?, so trialExpiredAt and updatedAt may hold
   * null in both directions instead of being rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "trialExpiredAt")

  /**
   * The capacity of 37 is the exact result length: 21 characters of prefix, 15 of the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PriorityDataDto").append(')')
  }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value because each
   * branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): PriorityDataDto {
    // A null local means the key has not been seen yet, which is how the final constructor call
    // detects an absent required key.
    var accountEmailAddress: String? = null
    var autoRenewalEnabled: Boolean? = null
    var createdAt: String? = null
    var expiredAt: String? = null
    var isEligibleForFreeReport: Boolean? = null
    var language: String? = null
    var logonId: String? = null
    var metadata: PriorityMetaDataDto? = null
    var packageDetail: PriorityPackageDetailDto? = null
    var packageId: String? = null
    var paymentType: String? = null
    var platform: String? = null
    var source: String? = null
    var startDate: String? = null
    var subscriptionState: String? = null
    var trialExpiredAt: String? = null
    var updatedAt: String? = null
    var userId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the key is not in options; that key and its value are skipped so
      // extra keys do not fail the parse.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it and its value.
          reader.skipName()
          reader.skipValue()
        }
        // Every required branch follows this pattern: a JSON null fails at once with the key name
        // instead of being stored, so a key that is present but null and a key that is absent give
        // different errors.
        0 -> {
          // Won't be null as it's non nullable
          accountEmailAddress = stringAdapter.fromJson(reader) ?: throw unexpectedNull("accountEmailAddress", "accountEmailAddress", reader)
        }
        1 -> {
          // Won't be null as it's non nullable
          autoRenewalEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("autoRenewalEnabled", "autoRenewalEnabled", reader)
        }
        2 -> {
          // Won't be null as it's non nullable
          createdAt = stringAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt", "createdAt", reader)
        }
        3 -> {
          // Won't be null as it's non nullable
          expiredAt = stringAdapter.fromJson(reader) ?: throw unexpectedNull("expiredAt", "expiredAt", reader)
        }
        4 -> {
          // Won't be null as it's non nullable
          isEligibleForFreeReport = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isEligibleForFreeReport", "isEligibleForFreeReport", reader)
        }
        5 -> {
          // Won't be null as it's non nullable
          language = stringAdapter.fromJson(reader) ?: throw unexpectedNull("language", "language", reader)
        }
        6 -> {
          // Won't be null as it's non nullable
          logonId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("logonId", "logonId", reader)
        }
        7 -> {
          // Won't be null as it's non nullable
          metadata = priorityMetaDataDtoAdapter.fromJson(reader) ?: throw unexpectedNull("metadata", "metadata", reader)
        }
        8 -> {
          // Won't be null as it's non nullable
          packageDetail = priorityPackageDetailDtoAdapter.fromJson(reader) ?: throw unexpectedNull("packageDetail", "packageDetail", reader)
        }
        9 -> {
          // Won't be null as it's non nullable
          packageId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("packageId", "packageId", reader)
        }
        10 -> {
          // Won't be null as it's non nullable
          paymentType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("paymentType", "paymentType", reader)
        }
        11 -> {
          // Won't be null as it's non nullable
          platform = stringAdapter.fromJson(reader) ?: throw unexpectedNull("platform", "platform", reader)
        }
        12 -> {
          // Won't be null as it's non nullable
          source = stringAdapter.fromJson(reader) ?: throw unexpectedNull("source", "source", reader)
        }
        13 -> {
          // Won't be null as it's non nullable
          startDate = stringAdapter.fromJson(reader) ?: throw unexpectedNull("startDate", "startDate", reader)
        }
        14 -> {
          // Won't be null as it's non nullable
          subscriptionState = stringAdapter.fromJson(reader) ?: throw unexpectedNull("subscriptionState", "subscriptionState", reader)
        }
        // Without an elvis, an explicit JSON null and an absent key both leave trialExpiredAt
        // null, and a later null overwrites an earlier string.
        15 -> trialExpiredAt = nullableStringAdapter.fromJson(reader)
        16 -> updatedAt = nullableStringAdapter.fromJson(reader)
        17 -> {
          // Won't be null as it's non nullable
          userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId", reader)
        }
      }
    }

    // The closing brace is consumed before the required checks, so the whole object is read even
    // when a property turns out to be missing.
    reader.endObject()
    // The required checks run in argument order, so if both createdAt and userId are absent the
    // error names createdAt; the two nullable properties pass through unchecked.
    return PriorityDataDto(
        accountEmailAddress = accountEmailAddress ?: throw missingProperty("accountEmailAddress", "accountEmailAddress", reader),
        autoRenewalEnabled = autoRenewalEnabled ?: throw missingProperty("autoRenewalEnabled", "autoRenewalEnabled", reader),
        createdAt = createdAt ?: throw missingProperty("createdAt", "createdAt", reader),
        expiredAt = expiredAt ?: throw missingProperty("expiredAt", "expiredAt", reader),
        isEligibleForFreeReport = isEligibleForFreeReport ?: throw missingProperty("isEligibleForFreeReport", "isEligibleForFreeReport", reader),
        language = language ?: throw missingProperty("language", "language", reader),
        logonId = logonId ?: throw missingProperty("logonId", "logonId", reader),
        metadata = metadata ?: throw missingProperty("metadata", "metadata", reader),
        packageDetail = packageDetail ?: throw missingProperty("packageDetail", "packageDetail", reader),
        packageId = packageId ?: throw missingProperty("packageId", "packageId", reader),
        paymentType = paymentType ?: throw missingProperty("paymentType", "paymentType", reader),
        platform = platform ?: throw missingProperty("platform", "platform", reader),
        source = source ?: throw missingProperty("source", "source", reader),
        startDate = startDate ?: throw missingProperty("startDate", "startDate", reader),
        subscriptionState = subscriptionState ?: throw missingProperty("subscriptionState", "subscriptionState", reader),
        trialExpiredAt = trialExpiredAt,
        updatedAt = updatedAt,
        userId = userId ?: throw missingProperty("userId", "userId", reader)
    )
  }

  /**
   * A null value throws NullPointerException; callers that must write null wrap this adapter with
   * nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: PriorityDataDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All eighteen keys are written every time, in the same order as options, the two nullable
    // ones included.
    writer.beginObject()
    writer.name("accountEmailAddress")
    stringAdapter.toJson(writer, value_.accountEmailAddress)

    writer.name("autoRenewalEnabled")
    booleanAdapter.toJson(writer, value_.autoRenewalEnabled)

    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)

    writer.name("expiredAt")
    stringAdapter.toJson(writer, value_.expiredAt)

    writer.name("isEligibleForFreeReport")
    booleanAdapter.toJson(writer, value_.isEligibleForFreeReport)

    writer.name("language")
    stringAdapter.toJson(writer, value_.language)

    writer.name("logonId")
    stringAdapter.toJson(writer, value_.logonId)

    writer.name("metadata")
    priorityMetaDataDtoAdapter.toJson(writer, value_.metadata)

    writer.name("packageDetail")
    priorityPackageDetailDtoAdapter.toJson(writer, value_.packageDetail)

    writer.name("packageId")
    stringAdapter.toJson(writer, value_.packageId)

    writer.name("paymentType")
    stringAdapter.toJson(writer, value_.paymentType)

    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)

    writer.name("source")
    stringAdapter.toJson(writer, value_.source)

    writer.name("startDate")
    stringAdapter.toJson(writer, value_.startDate)

    writer.name("subscriptionState")
    stringAdapter.toJson(writer, value_.subscriptionState)

    // A null trialExpiredAt is handed to nullableStringAdapter rather than skipped, so whether the
    // key appears with a null value depends on that adapter and the writer's settings.
    writer.name("trialExpiredAt")
    nullableStringAdapter.toJson(writer, value_.trialExpiredAt)

    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)

    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)

    writer.endObject()
  }
}

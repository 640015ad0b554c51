/*
 * Serializes a MyListingUpdate into a single JSON object for the API, and never parses one. Scalar
 * fields go through the IfPresent writer helpers, and enums are turned into wire codes by the
 * DtoMapper functions. Lists are written as nested arrays: attributes and exporters as flat
 * values, images and advertisers as small objects. Keys appear in the output in the same order as
 * the calls below.
 */
package ch.bratator.android.api.adapters

import ch.bratator.android.model.MyListingUpdate
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import api.client.DtoMapper.advertiserTypeToString
import api.client.DtoMapper.attributeToKey
import api.client.DtoMapper.formatDate
import api.client.DtoMapper.movingDateTypeToCode
import api.client.DtoMapper.myListingStatusToCode
import api.client.DtoMapper.priceUnitToCode
import api.client.writeArray
import api.client.writeBooleanIfPresent
import api.client.writeNumberIfPresent
import api.client.writeObject
import api.client.writeStringIfPresent

class MyListingUpdateAdapter {

    /**
     * Always throws IllegalStateException through error(), so this adapter works only in the write
     * direction, and any Moshi read of MyListingUpdate that reaches it fails.
     */
    @FromJson
    fun fromJson(reader: JsonReader): MyListingUpdate =
        error("Cannot read MyListingUpdateDTO from JSON")

    @ToJson
    fun toJson(writer: JsonWriter, update: MyListingUpdate) {
        // Every key is written inside this one object scope, so all writes must stay within the
        // lambda.
        writer.writeObject {
            writer.writeStringIfPresent("purchase_token", update.purchaseToken)
            // The status enum becomes a code string through myListingStatusToCode; a null status
            // passes null on to the helper instead of calling the mapper.
            writer.writeStringIfPresent("status", update.status?.let { myListingStatusToCode(it) })
            // offerType is dereferenced without a safe call, unlike objectType on the next line.
            writer.writeStringIfPresent("offer_type", update.offerType.serialize())
            writer.writeStringIfPresent("object_type", update.objectType?.serialize())

            writer.writeStringIfPresent("street", update.street)
            writer.writeNumberIfPresent("zipcode", update.zipCode)
            writer.writeStringIfPresent("city", update.city)
            writer.writeBooleanIfPresent("show_exact_address", update.showExactAddress)

            // A null list writes no key, but an empty list still writes "attributes" with an empty
            // array, because name() is called before writeArray.
            update.attributes?.let { attributes ->
                writer.name("attributes")
                writer.writeArray { arrayWriter ->
                    attributes.forEach {
                        // Each attribute is written as the string key that attributeToKey
                        // produces, not as the enum itself.
                        arrayWriter.value(attributeToKey(it))
                    }
                }
            }

            writer.writeNumberIfPresent("rent_net", update.rentNet)
            writer.writeNumberIfPresent("rent_charges", update.rentCharges)
            writer.writeNumberIfPresent("rent_gross", update.rentGross)
            writer.writeNumberIfPresent("selling_price", update.sellingPrice)
            writer.writeStringIfPresent("price_unit", update.priceUnit?.let { priceUnitToCode(it) })

            writer.writeStringIfPresent("description_title", update.descriptionTitle)
            writer.writeStringIfPresent("description", update.description)

            writer.writeStringIfPresent("moving_date_type", update.movingDateType?.let { movingDateTypeToCode(it) })
            // The date is turned into text by formatDate before it is written, so the JSON carries
            // a string rather than a number.
            writer.writeStringIfPresent("moving_date", update.movingDate?.formatDate())
            writer.writeBooleanIfPresent("is_temporary", update.isTemporary)

            update.images?.let { images ->
                writer.name("images")
                // Each image becomes an object with only pk and caption, and the same rule as for
                // attributes holds for null versus empty.
                writer.writeArray { arrayWriter ->
                    images.forEach { image ->
                        arrayWriter.writeObject { imageWriter ->
                            imageWriter.writeNumberIfPresent("pk", image.pk)
                            imageWriter.writeStringIfPresent("caption", image.caption)
                        }
                    }
                }
            }

            writer.writeNumberIfPresent("number_of_rooms", update.numberOfRooms)

            writer.writeNumberIfPresent("year_built", update.yearBuilt)
            writer.writeNumberIfPresent("year_renovated", update.yearRenovated)

            writer.writeNumberIfPresent("floor", update.floor)
            writer.writeNumberIfPresent("surface_living", update.surfaceLiving)
            writer.writeNumberIfPresent("surface_property", update.surfaceProperty)
            writer.writeNumberIfPresent("surface_usable", update.surfaceUsable)
            writer.writeNumberIfPresent("surface_usable_minimum", update.surfaceUsableMinimum)

            writer.writeNumberIfPresent("volume", update.volume)
            writer.writeNumberIfPresent("ceiling_height", update.ceilingHeight)
            writer.writeNumberIfPresent("maximal_floor_loading", update.maximalFloorLoading)
            writer.writeNumberIfPresent("carrying_capacity_elevator", update.carryingCapacityElevator)

            writer.writeBooleanIfPresent("is_furnished", update.isFurnished)
            writer.writeBooleanIfPresent("is_selling_furniture", update.isSellingFurniture)

            update.advertiserSet?.let { advertiserSet ->
                writer.name("advertiser_set")
                writer.writeArray { arrayWriter ->
                    advertiserSet.forEach { user ->
                        arrayWriter.writeObject { userWriter ->
                            userWriter.writeNumberIfPresent("user", user)
                        }
                    }
                }
            }
            // advertiserType goes straight to advertiserTypeToString with no null check, unlike
            // the other mapped enums.
            writer.writeStringIfPresent("advertiser_type", advertiserTypeToString(update.advertiserType))
            writer.writeStringIfPresent("advertiser_company", update.advertiserCompany)
            writer.writeStringIfPresent("advertiser_phone", update.advertiserPhone)

            // Unlike the other lists, exporters are skipped when the list is empty as well as when
            // it is null, so [] writes no "exporters" key at all.
            update.exporters
                ?.takeIf { it.isNotEmpty() }
                ?.let { exporters ->
                    writer.name("exporters")
                    writer.writeArray { arrayWriter ->
                        exporters.forEach {
                            // Each element is converted with toLong before it is written, so the
                            // values go out through the Long overload as JSON integers.
                            arrayWriter.value(it.toLong())
                        }
                    }
                }
        }
    }
}

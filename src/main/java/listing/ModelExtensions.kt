package listing

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.coroutines.ordinalText
import ch.bratator.android.AppStrings
import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.PhoneNumberVerificationType
import ch.bratator.android.model.PriceUnit

/**
 * Zero has its own string, and every other value goes through ordinalText. Unlike the getLabel
 * functions, this can be called outside composition.
 */
fun formatNumberLabel(number: Int, resources: Resources): String =
    when {
        number == 0 -> resources.getString(AppStrings.number_label_zero)
        // Negatives use their own string with the magnitude, so -2 passes ordinalText(2).
        number < 0 -> resources.getString(AppStrings.number_label_negative, ordinalText(-number))
        else -> resources.getString(AppStrings.number_label_positive, ordinalText(number))
    }

/**
 * The when is exhaustive, so adding an AdvertiserType value fails compilation until it gets a
 * string.
 */
@Composable
fun AdvertiserType.getLabel(): String = stringResource(
    when (this) {
        AdvertiserType.OWNER -> AppStrings.advertiser_type_owner
        AdvertiserType.TENANT -> AppStrings.advertiser_type_tenant
        AdvertiserType.AGENCY -> AppStrings.advertiser_type_agency
    }
)

/**
 * Must be called during composition because it reads through stringResource.
 */
@Composable
fun ListingObjectType.getLabel(): String = stringResource(
    when (this) {
        ListingObjectType.APARTMENT -> AppStrings.object_type_apartment
        ListingObjectType.SINGLE_HOUSE -> AppStrings.object_type_single_house
        ListingObjectType.SHARED_FLAT -> AppStrings.object_type_shared_flat
        ListingObjectType.OFFICE -> AppStrings.object_type_office
        ListingObjectType.COMMERCIAL -> AppStrings.object_type_commercial
        ListingObjectType.OPEN_SLOT -> AppStrings.object_type_open_slot
        ListingObjectType.GARAGE_SLOT -> AppStrings.object_type_garage_slot
        ListingObjectType.BUILDING_LAND -> AppStrings.object_type_building_land
    }
)

@Composable
fun MovingDateType.getLabel(): String = stringResource(
    when (this) {
        MovingDateType.IMMEDIATELY -> AppStrings.moving_date_immediately
        MovingDateType.BY_AGREEMENT -> AppStrings.moving_date_by_agreement
        MovingDateType.SPECIFIC_DATE -> AppStrings.moving_date_specific_date
    }
)

@Composable
fun PhoneNumberVerificationType.getLabel(): String = stringResource(
    when (this) {
        PhoneNumberVerificationType.SMS -> AppStrings.phone_verification_sms
        PhoneNumberVerificationType.PHONE_CALL -> AppStrings.phone_verification_phone_call
    }
)

/**
 * Each unit maps to one fixed label, with no amount or plural form involved.
 */
@Composable
fun PriceUnit.getLabel(): String = stringResource(
    when (this) {
        PriceUnit.TOTAL -> AppStrings.price_unit_total
        PriceUnit.TOTAL_PER_SQUARE_METER -> AppStrings.price_unit_total_per_square_meter
        PriceUnit.PER_DAY -> AppStrings.price_unit_per_day
        PriceUnit.PER_WEEK -> AppStrings.price_unit_per_week
        PriceUnit.PER_MONTH -> AppStrings.price_unit_per_month
        PriceUnit.PER_YEAR -> AppStrings.price_unit_per_year
        PriceUnit.PER_SQUARE_METER_PER_YEAR -> AppStrings.price_unit_per_square_meter_per_year
    }
)

/**
 * Adding a RentType value requires a new branch here before the code compiles.
 */
@Composable
fun RentType.getLabel(): String = stringResource(
    when (this) {
        RentType.GROSS -> AppStrings.rent_type_gross
        RentType.NET -> AppStrings.rent_type_net
    }
)

/**
 * Returns the wizard section title based on the section type and offer type.
 */
@Composable
fun ListingSection.getTitle(
    offerType: ListingOfferType
): String = stringResource(
    when (this) {
        // Every section except PRICE has the same title for both offer types.
        ListingSection.OBJECT_TYPE -> AppStrings.wizard_title_object_type
        ListingSection.ADDRESS -> AppStrings.wizard_title_address
        // Only the price title depends on the offer type, and both offer types must be covered.
        ListingSection.PRICE -> when (offerType) {
            ListingOfferType.RENT -> AppStrings.wizard_title_price_rent
            ListingOfferType.SALE -> AppStrings.wizard_title_price_sale
        }
        ListingSection.MAIN_FEATURES -> AppStrings.wizard_title_main_features
        ListingSection.AVAILABILITY -> AppStrings.wizard_title_availability
        ListingSection.IMAGES -> AppStrings.wizard_title_images
        ListingSection.DESCRIPTION -> AppStrings.wizard_title_description
        ListingSection.FEATURES -> AppStrings.wizard_title_features
        ListingSection.AMENITIES -> AppStrings.wizard_title_amenities
        ListingSection.OTHER -> AppStrings.wizard_title_other
        ListingSection.CONTACT_DETAILS -> AppStrings.wizard_title_contact_details
        ListingSection.THIRD_PARTY_ADVERTISING -> AppStrings.wizard_title_third_party_advertising
    }
)

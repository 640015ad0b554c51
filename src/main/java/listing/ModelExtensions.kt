/*
 * Maps listing model values to display text from string resources. formatNumberLabel takes a plain
 * Resources, so it can be called outside composition. Each getLabel and getTitle extension is
 * @Composable because it reads its text through stringResource. No when has an else branch, so
 * each must cover every enum constant, and adding a constant stops compilation until a resource is
 * mapped here.
 */
package listing

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.coroutines.ordinalText
import ch.bratator.android.R
import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.PhoneNumberVerificationType
import ch.bratator.android.model.PriceUnit

/**
 * Picks one of three templates by sign, and the negative branch negates the number so ordinalText
 * receives its magnitude. For example, -2 formats number_label_negative with (2).ordinalText(),
 * while 0 uses the zero text with no argument.
 */
fun formatNumberLabel(number: Int, resources: Resources): String =
    when {
        number == 0 -> resources.getString(R.string.number_label_zero)
        number < 0 -> resources.getString(R.string.number_label_negative, (-number).ordinalText())
        else -> resources.getString(R.string.number_label_positive, number.ordinalText())
    }

/**
 * Each label function picks a resource id inside when and passes it to a single stringResource
 * call, so the text follows the current configuration's locale.
 */
@Composable
fun AdvertiserType.getLabel(): String = stringResource(
    when (this) {
        AdvertiserType.OWNER -> R.string.advertiser_type_owner
        AdvertiserType.TENANT -> R.string.advertiser_type_tenant
        AdvertiserType.AGENCY -> R.string.advertiser_type_agency
    }
)

@Composable
fun ListingObjectType.getLabel(): String = stringResource(
    when (this) {
        ListingObjectType.APARTMENT -> R.string.object_type_apartment
        ListingObjectType.SINGLE_HOUSE -> R.string.object_type_single_house
        ListingObjectType.SHARED_FLAT -> R.string.object_type_shared_flat
        ListingObjectType.OFFICE -> R.string.object_type_office
        ListingObjectType.COMMERCIAL -> R.string.object_type_commercial
        ListingObjectType.OPEN_SLOT -> R.string.object_type_open_slot
        ListingObjectType.GARAGE_SLOT -> R.string.object_type_garage_slot
        ListingObjectType.BUILDING_LAND -> R.string.object_type_building_land
    }
)

@Composable
fun MovingDateType.getLabel(): String = stringResource(
    when (this) {
        MovingDateType.IMMEDIATELY -> R.string.moving_date_immediately
        MovingDateType.BY_AGREEMENT -> R.string.moving_date_by_agreement
        MovingDateType.SPECIFIC_DATE -> R.string.moving_date_specific_date
    }
)

@Composable
fun PhoneNumberVerificationType.getLabel(): String = stringResource(
    when (this) {
        PhoneNumberVerificationType.SMS -> R.string.phone_verification_sms
        PhoneNumberVerificationType.PHONE_CALL -> R.string.phone_verification_phone_call
    }
)

/**
 * PriceUnit mixes totals, per-area and per-period prices, and each constant needs its own
 * resource.
 */
@Composable
fun PriceUnit.getLabel(): String = stringResource(
    when (this) {
        PriceUnit.TOTAL -> R.string.price_unit_total
        PriceUnit.TOTAL_PER_SQUARE_METER -> R.string.price_unit_total_per_square_meter
        PriceUnit.PER_DAY -> R.string.price_unit_per_day
        PriceUnit.PER_WEEK -> R.string.price_unit_per_week
        PriceUnit.PER_MONTH -> R.string.price_unit_per_month
        PriceUnit.PER_YEAR -> R.string.price_unit_per_year
        PriceUnit.PER_SQUARE_METER_PER_YEAR -> R.string.price_unit_per_square_meter_per_year
    }
)

/**
 * RentType needs no import because it is declared in this package; GROSS and NET each map to one
 * label.
 */
@Composable
fun RentType.getLabel(): String = stringResource(
    when (this) {
        RentType.GROSS -> R.string.rent_type_gross
        RentType.NET -> R.string.rent_type_net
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
        // Section titles use the wizard_title_* resources, which are separate from the label
        // resources above.
        ListingSection.OBJECT_TYPE -> R.string.wizard_title_object_type
        ListingSection.ADDRESS -> R.string.wizard_title_address
        // Only the price title depends on the offer type: rent and sale get separate titles, and
        // every other section ignores offerType.
        ListingSection.PRICE -> when (offerType) {
            ListingOfferType.RENT -> R.string.wizard_title_price_rent
            ListingOfferType.SALE -> R.string.wizard_title_price_sale
        }
        ListingSection.MAIN_FEATURES -> R.string.wizard_title_main_features
        ListingSection.AVAILABILITY -> R.string.wizard_title_availability
        ListingSection.IMAGES -> R.string.wizard_title_images
        ListingSection.DESCRIPTION -> R.string.wizard_title_description
        ListingSection.FEATURES -> R.string.wizard_title_features
        ListingSection.AMENITIES -> R.string.wizard_title_amenities
        ListingSection.OTHER -> R.string.wizard_title_other
        ListingSection.CONTACT_DETAILS -> R.string.wizard_title_contact_details
        ListingSection.THIRD_PARTY_ADVERTISING -> R.string.wizard_title_third_party_advertising
    }
)

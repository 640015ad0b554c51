/*
 * Renders one step of a listing form in Jetpack Compose, covering price, main features and
 * availability. PriceStepV collects every field from PriceStepVM as lifecycle-aware state and
 * hands the values and the view model's setters to the stateless PriceStepContent. An edit goes
 * from a field's callback into the view model and comes back as new state on the next
 * recomposition. PriceStepContent picks the visible fields from the offer type and the object-type
 * predicates, and shows required-field errors only while hideErrors is false. RentPriceBanner
 * derives the other rent figure, and an outside applyChanges flow triggers the view model's
 * applyChanges.
 */
package brilator.steps

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.PriceUnit
import app.ui.components.CheckboxFieldV
import app.ui.components.DatePickerField
import app.ui.components.DropdownField
import app.ui.components.infoContentBanner
import app.ui.components.TextFieldV
import app.ui.components.sectionTitle
import app.ui.components.VerticalSpacer
import app.coroutines.isApartmentOrSingleHouse
import app.coroutines.isResidentialType
import app.coroutines.isUnitType
import app.coroutines.isOfficeOrCommercial
import app.coroutines.hasRooms
import app.coroutines.isLivingType
import app.coroutines.isCommercialOrLand
import app.coroutines.isNotBuildingLand
import app.coroutines.isNotLand
import app.coroutines.isRoomBased
import app.coroutines.NumberedVisualTransformation
import androidx.compose.ui.unit.TextUnit
import app.ui.theme.bodyFontSize
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import listing.ListingSection
import listing.RentType
import app.core.AppColors
import app.common.Dimens
import app.common.formatAmount
import app.common.lifecycleAwareViewModel

/**
 * Shows an info banner with the counterpart of the entered rent: the net figure when the rent is
 * gross, the gross figure when it is net. It draws nothing when the rent text is not an integer or
 * when the computed figure is not positive. It recomputes from the raw strings on every
 * recomposition and keeps no state of its own.
 */
@Composable
private fun RentPriceBanner(rentNet: String, rentType: RentType, rentCharges: String) {
    // Blank or non-integer charges count as 0, so the banner still appears with the rent alone.
    // For example, "" with rent "1800" gives 1800.
    val charges = rentCharges.toIntOrNull() ?: 0
    // The rent must parse as an Int or the banner is skipped entirely. A decimal like "1500.50" or
    // a value with separators fails toIntOrNull and returns early. A visual transformation changes
    // only what is drawn, not the stored string.
    val net     = rentNet.toIntOrNull() ?: return

    // The entered rent is gross or net; the banner shows the other figure
    val total = when (rentType) {
        // Worked example: rent 2000 and charges 250 give 1750 for GROSS and 2250 for NET. With
        // GROSS, charges of 2000 or more make the result 0 or negative, and takeIf then hides the
        // banner.
        RentType.GROSS -> net - charges
        RentType.NET   -> net + charges
    }.takeIf { it > 0 } ?: return

    // The label depends on the rent type, and the amount after it is the derived figure, not the
    // number the user typed.
    infoContentBanner {
        Text(
            text = buildAnnotatedString {
                // Only the label is bold; the currency and amount appended after the withStyle
                // block use the default weight.
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(
                        when (rentType) {
                            RentType.GROSS ->
                                stringResource(R.string.rent_banner_for_gross)
                            RentType.NET   ->
                                stringResource(R.string.rent_banner_for_net)
                        }
                    )
                }
                // The two leading spaces separate the bold label from the currency code.
                append("  CHF ")
                append(formatAmount(total))
                // A period and an en dash follow the whole-number amount, since total is always an
                // Int.
                append(".\u2013")
            },
            color    = AppColors.textColor,
            fontSize = TextUnit.bodyFontSize,
        )
    }
}

/**
 * Stateless form body: every value arrives as a parameter and every edit leaves through a
 * callback, so nothing shown here changes until the caller feeds back new values. The callbacks
 * default to no-ops, so a caller that omits one gets a field whose edits are dropped and whose
 * value stays as passed in.
 */
@Composable
private fun PriceStepContent(
    scrollToSection: Flow<ListingSection> = emptyFlow(),
    hideErrors: Boolean,
    offerType: ListingOfferType,
    objectType: ListingObjectType?,
    rent: String,
    rentType: RentType,
    rentCharges: String,
    sellingPrice: String,
    priceUnit: PriceUnit?,
    priceUnits: List<PriceUnit>,
    numberOfRooms: Double?,
    floor: Int?,
    surfaceLiving: String,
    surfaceProperty: String,
    surfaceUsable: String,
    surfaceUsableMinimum: String,
    volume: String,
    yearBuilt: String,
    yearRenovated: String,
    ceilingHeight: String,
    maximalFloorLoading: String,
    carryingCapacityElevator: String,
    isFurnished: Boolean,
    isSellingFurniture: Boolean,
    movingDateType: MovingDateType?,
    movingDate: LocalDate?,
    isTemporary: Boolean,
    onRentChanged: (String) -> Unit = {},
    onRentTypeChanged: (RentType) -> Unit = {},
    onRentChargesChanged: (String) -> Unit = {},
    onSellingPriceChanged: (String) -> Unit = {},
    onPriceUnitChanged: (PriceUnit) -> Unit = {},
    onNumberOfRoomsChanged: (Double?) -> Unit = {},
    onFloorChanged: (Int?) -> Unit = {},
    onSurfaceLivingChanged: (String) -> Unit = {},
    onSurfacePropertyChanged: (String) -> Unit = {},
    onSurfaceUsableChanged: (String) -> Unit = {},
    onSurfaceUsableMinimumChanged: (String) -> Unit = {},
    onVolumeChanged: (String) -> Unit = {},
    onYearBuiltChanged: (String) -> Unit = {},
    onYearRenovatedChanged: (String) -> Unit = {},
    onCeilingHeightChanged: (String) -> Unit = {},
    onMaximalFloorLoadingChanged: (String) -> Unit = {},
    onCarryingCapacityElevatorChanged: (String) -> Unit = {},
    onIsFurnished: (Boolean) -> Unit = {},
    onIsSellingFurnitureChanged: (Boolean) -> Unit = {},
    onMovingDateTypeChanged: (MovingDateType) -> Unit = {},
    onMovingDateChanged: (LocalDate?) -> Unit = {},
    onIsTemporaryChanged: (Boolean) -> Unit = {},
) {
    // The whole step scrolls as one column. rememberScrollState keeps the scroll position across
    // recompositions.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.Horizontal.screenPadding, vertical = Dimens.space8),
    ) {

        // ── Price ─────────────────────────────────────────────────────
        BrilaTorSectionV(ListingSection.PRICE, scrollToSection) {
            // RENT shows rent, rent type, charges, price unit and the derived-rent banner. SALE
            // shows selling price and price unit. Any other offer type takes the else branch and
            // leaves the price section with no title and no fields.
            when (offerType) {
                // Rent is required here, rent type and price unit are marked required, and charges
                // are optional.
                ListingOfferType.RENT -> {
                    // The section title is drawn inside the branch, so offer types that reach else
                    // get no heading.
                    sectionTitle(stringResource(R.string.listing_price_rent_title))
                    VerticalSpacer(Dimens.space8)
                    // The required error appears only when errors are not hidden and the text is
                    // empty. A non-empty value that is not a number raises no error here.
                    TextFieldV(
                        label                = stringResource(R.string.listing_rent),
                        value                = rent,
                        required             = true,
                        keyboardOptions      = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction    = ImeAction.Next,
                        ),
                        errorText                = if (!hideErrors && rent.isEmpty())
                            stringResource(R.string.error_field_required) else null,
                        visualTransformation = NumberedVisualTransformation,
                        singleLine           = true,
                        onValueChange        = onRentChanged,
                    )
                    // Uniform 8-unit spacing separates every field in this section.
                    VerticalSpacer(Dimens.space8)
                    // The two-entry option list is remembered, so it is built once and not on each
                    // recomposition. Labels are the raw enum names.
                    DropdownField(
                        label      = stringResource(R.string.listing_rent_type),
                        required   = true,
                        selected   = rentType,
                        options    = remember { listOf(RentType.GROSS, RentType.NET) },
                        optionLabel = { it.name },
                        onValueChange = onRentTypeChanged,
                    )
                    // Charges come after the rent type and feed the banner below.
                    VerticalSpacer(Dimens.space8)
                    // Charges have no required flag and no error text, so leaving them blank is
                    // allowed; the banner then treats them as 0.
                    TextFieldV(
                        label                = stringResource(R.string.listing_rent_charges),
                        value                = rentCharges,
                        keyboardOptions      = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction    = ImeAction.Next,
                        ),
                        visualTransformation = NumberedVisualTransformation,
                        singleLine           = true,
                        onValueChange        = onRentChargesChanged,
                    )
                    // Same price-unit dropdown as in the SALE branch.
                    VerticalSpacer(Dimens.space8)
                    // The options come from the view model's available units. Which units are
                    // offered is decided there, not here.
                    DropdownField(
                        label      = stringResource(R.string.listing_price_unit),
                        required   = true,
                        selected   = priceUnit,
                        options    = priceUnits,
                        optionLabel = { it.name },
                        onValueChange = onPriceUnitChanged,
                    )
                    // The banner sits last so it reflects the rent, type and charges entered just
                    // above.
                    VerticalSpacer(Dimens.space8)
                    // The banner receives the raw strings and parses them itself on every
                    // recomposition.
                    RentPriceBanner(rent, rentType, rentCharges)
                }
                // Sale path: a single required selling price plus the unit.
                ListingOfferType.SALE -> {
                    // The sale branch uses its own title, distinct from the rent title.
                    sectionTitle(stringResource(R.string.listing_price_sale_title))
                    // Same spacing as the rent branch.
                    VerticalSpacer(Dimens.space8)
                    // Unlike the rent field, no visual transformation is set, so the digits are
                    // drawn exactly as stored. The required error follows the same rule as rent:
                    // shown only when not hidden and the text is empty.
                    TextFieldV(
                        label           = stringResource(R.string.listing_selling_price),
                        value           = sellingPrice,
                        required        = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction    = ImeAction.Next,
                        ),
                        errorText           = if (!hideErrors && sellingPrice.isEmpty())
                            stringResource(R.string.error_field_required) else null,
                        singleLine      = true,
                        onValueChange   = onSellingPriceChanged,
                    )
                    // Spacing before the sale price-unit dropdown.
                    VerticalSpacer(Dimens.space8)
                    // Same options and callback as the rent branch, so switching offer type keeps
                    // the same selected unit value.
                    DropdownField(
                        label      = stringResource(R.string.listing_price_unit),
                        required   = true,
                        selected   = priceUnit,
                        options    = priceUnits,
                        optionLabel = { it.name },
                        onValueChange = onPriceUnitChanged,
                    )
                }
                else -> Unit
            }
        }

        // Larger gap marks the boundary between sections.
        VerticalSpacer(Dimens.space40)

        // ── Main features ─────────────────────────────────────────────
        BrilaTorSectionV(ListingSection.MAIN_FEATURES, scrollToSection) {
            // Fields below are filtered by objectType. A null type shows only rooms, floor and the
            // two year fields, because every other block requires a non-null type.
            sectionTitle(stringResource(R.string.listing_main_features_title))

            // The rooms field appears when the object type is still unknown or has rooms.
            if (objectType == null || objectType.hasRooms()) {
                // Spacing between the title and the rooms dropdown.
                VerticalSpacer(Dimens.space8)
                // Rooms become required only for a known, room-based type. With a null type the
                // field is shown but optional, so no error appears.
                val isRoomsRequired = objectType != null && objectType.isRoomBased()
                // The label is resolved once here and passed to the dropdown.
                val label = stringResource(R.string.listing_number_of_rooms)
                // 1, 1.5, 2, … 9.5, 10
                val roomOptions = remember {
                    // The loop runs for i = 1..9 and adds i and i + 0.5, then 10.0 is appended,
                    // giving 19 values. remember keeps the list for as long as this call stays in
                    // composition.
                    buildList {
                        // until excludes 10, so the half step 10.5 never appears.
                        for (i in 1 until 10) {
                            // Adds the whole-number value for this i.
                            add(i.toDouble())
                            // Adds the half step after each whole number.
                            add(i + 0.5)
                        }
                        // 10.0 is appended last so the list ends without a 10.5 entry.
                        add(10.0)
                    }
                }
                // The labels come from Double.toString, so whole counts read "3.0", not "3".
                // onNoneSelected lets the user clear the choice, which sends null to the callback.
                // Its wrapper lambda is remembered and keyed on the callback, so it is rebuilt
                // only when a different callback arrives.
                DropdownField(
                    label      = label,
                    required   = isRoomsRequired,
                    supportingText      = if (!hideErrors && isRoomsRequired && numberOfRooms == null)
                        stringResource(R.string.error_field_required) else null,
                    selected   = numberOfRooms,
                    options    = roomOptions,
                    optionLabel = { rooms -> rooms.toString() },
                    onValueChange = onNumberOfRoomsChanged,
                    onNoneSelected = remember(onNumberOfRoomsChanged) { { onNumberOfRoomsChanged(null) } },
                )
            }

            // The floor appears for an unknown type or a unit type and is always optional.
            if (objectType == null || objectType.isUnitType()) {
                // Spacing before the floor dropdown.
                VerticalSpacer(Dimens.space8)
                // The Resources object is read once from the composition and used inside the
                // option-label lambda to format each floor.
                val resources = LocalContext.current.resources
                // The options are the IntRange -5..30, 36 floors including 0. Each label is the
                // formatted resource string with the floor number as its argument. Clearing the
                // selection sends null through the remembered onNoneSelected wrapper.
                DropdownField(
                    label      = stringResource(R.string.listing_floor),
                    selected   = floor,
                    options    = -5..30,
                    optionLabel = { value -> resources.getString(R.string.listing_floor_option, value) },
                    onValueChange = onFloorChanged,
                    onNoneSelected = remember(onFloorChanged) { { onFloorChanged(null) } },
                )
            }

            // From here on, each block needs a known object type; a null type hides it.
            if (objectType != null && objectType.isLivingType()) {
                // Spacing before the living surface field.
                VerticalSpacer(Dimens.space8)
                // The living surface is a free text field with no required flag or validation
                // here.
                TextFieldV(
                    label           = stringResource(R.string.listing_surface_living),
                    value           = surfaceLiving,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction    = ImeAction.Next,
                    ),
                    singleLine      = true,
                    onValueChange   = onSurfaceLivingChanged,
                )
            }

            // The property surface appears only for commercial or land types.
            if (objectType != null && objectType.isCommercialOrLand()) {
                // Spacing before the property surface field.
                VerticalSpacer(Dimens.space8)
                // The value is kept as text and passed unchanged to the setter.
                TextFieldV(
                    label           = stringResource(R.string.listing_surface_property),
                    value           = surfaceProperty,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction    = ImeAction.Next,
                    ),
                    singleLine      = true,
                    onValueChange   = onSurfacePropertyChanged,
                )
            }

            // Usable surface and its minimum are shown together, for every known type except
            // building land.
            if (objectType != null && objectType.isNotBuildingLand()) {
                // Spacing before the usable surface field.
                VerticalSpacer(Dimens.space8)
                // Neither usable surface field carries an error text, so both are optional here.
                TextFieldV(
                    label           = stringResource(R.string.listing_surface_usable),
                    value           = surfaceUsable,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction    = ImeAction.Next,
                    ),
                    singleLine      = true,
                    onValueChange   = onSurfaceUsableChanged,
                )
                // Spacing between the paired usable surface fields.
                VerticalSpacer(Dimens.space8)
                // The minimum usable surface sits directly under the usable surface; nothing here
                // compares the two values.
                TextFieldV(
                    label           = stringResource(R.string.listing_surface_usable_minimum),
                    value           = surfaceUsableMinimum,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction    = ImeAction.Next,
                    ),
                    singleLine      = true,
                    onValueChange   = onSurfaceUsableMinimumChanged,
                )
            }

            // Volume appears for every known type except land.
            if (objectType != null && objectType.isNotLand()) {
                // Spacing before the volume field.
                VerticalSpacer(Dimens.space8)
                // Numeric keyboard with Next action, like the other surface fields.
                TextFieldV(
                    label           = stringResource(R.string.listing_volume),
                    value           = volume,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction    = ImeAction.Next,
                    ),
                    singleLine      = true,
                    onValueChange   = onVolumeChanged,
                )
            }

            // The construction and renovation years are shown for every object type, including
            // null.
            VerticalSpacer(Dimens.space8)
            // The year is kept as a free string; no range or format check happens here.
            TextFieldV(
                label           = stringResource(R.string.listing_year_built),
                value           = yearBuilt,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction    = ImeAction.Next,
                ),
                singleLine      = true,
                onValueChange   = onYearBuiltChanged,
            )
            // Spacing between the two year fields.
            VerticalSpacer(Dimens.space8)
            // The renovation year is independent of the build year; no ordering is enforced here.
            TextFieldV(
                label           = stringResource(R.string.listing_year_renovated),
                value           = yearRenovated,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction    = ImeAction.Next,
                ),
                singleLine      = true,
                onValueChange   = onYearRenovatedChanged,
            )

            // The office and commercial extras use a Decimal keyboard to allow fractional values,
            // and set no imeAction, so the keyboard's default action applies.
            if (objectType != null && objectType.isOfficeOrCommercial()) {
                // Spacing before the ceiling height field.
                VerticalSpacer(Dimens.space8)
                // The ceiling height value is passed to the setter as typed.
                TextFieldV(
                    label           = stringResource(R.string.listing_ceiling_height),
                    value           = ceilingHeight,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine      = true,
                    onValueChange   = onCeilingHeightChanged,
                )
                // Spacing before the floor loading field.
                VerticalSpacer(Dimens.space8)
                // The maximum floor loading is a free decimal text field.
                TextFieldV(
                    label           = stringResource(R.string.listing_maximal_floor_loading),
                    value           = maximalFloorLoading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine      = true,
                    onValueChange   = onMaximalFloorLoadingChanged,
                )
                // Spacing before the elevator capacity field.
                VerticalSpacer(Dimens.space8)
                // The last of the three office or commercial extras.
                TextFieldV(
                    label           = stringResource(R.string.listing_carrying_capacity_elevator),
                    value           = carryingCapacityElevator,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine      = true,
                    onValueChange   = onCarryingCapacityElevatorChanged,
                )
            }

            // The furnished checkbox appears only for apartments or single houses.
            if (objectType != null && objectType.isApartmentOrSingleHouse()) {
                // Spacing before the furnished checkbox.
                VerticalSpacer(Dimens.space8)
                // The checked state comes from the caller, so a tap shows only after the caller
                // feeds back the new value.
                CheckboxFieldV(
                    label         = stringResource(R.string.listing_is_furnished),
                    checked       = isFurnished,
                    onCheckedChange = onIsFurnished,
                )
            }

            // The furniture-sale checkbox covers the broader residential group and uses a larger
            // gap above it.
            if (objectType != null && objectType.isResidentialType()) {
                // The larger 24-unit gap sets this checkbox apart from the field above.
                VerticalSpacer(Dimens.space24)
                // Drawn only for residential types, and works the same way as the furnished
                // checkbox.
                CheckboxFieldV(
                    label         = stringResource(R.string.listing_is_selling_furniture),
                    checked       = isSellingFurniture,
                    onCheckedChange = onIsSellingFurnitureChanged,
                )
            }
        }

        // Gap before the availability section.
        VerticalSpacer(Dimens.space40)

        // ── Availability ──────────────────────────────────────────────
        BrilaTorSectionV(ListingSection.AVAILABILITY, scrollToSection) {
            // The availability fields do not depend on offer type or object type.
            sectionTitle(stringResource(R.string.listing_availability_title))
            // Spacing between the title and the moving date type dropdown.
            VerticalSpacer(Dimens.space8)

            // The move-in type is required and shows its error while it is null and errors are not
            // hidden. The three options are remembered once, and their labels are the raw enum
            // names.
            DropdownField(
                label      = stringResource(R.string.listing_moving_date_type),
                required   = true,
                supportingText      = if (!hideErrors && movingDateType == null)
                    stringResource(R.string.error_field_required) else null,
                selected   = movingDateType,
                options    = remember {
                    // The fixed order of these entries is the order shown in the dropdown.
                    listOf(
                        MovingDateType.IMMEDIATELY,
                        MovingDateType.BY_AGREEMENT,
                        MovingDateType.SPECIFIC_DATE,
                    )
                },
                optionLabel = { it.name },
                onValueChange = onMovingDateTypeChanged,
            )

            // Date picker only for a specific moving date
            AnimatedVisibility(visible = movingDateType == MovingDateType.SPECIFIC_DATE) {
                // This is composed only while the type is SPECIFIC_DATE, plus its exit animation.
                // Choosing another type hides the picker but does not reset movingDate from here.
                // The required error shows only while the picker is visible and no date is set.
                DatePickerField(
                    label          = stringResource(R.string.q_moving_date_type_moving_date_label),
                    date           = movingDate,
                    onValueChanged = onMovingDateChanged,
                    supportingText = if (!hideErrors && movingDate == null)
                        stringResource(R.string.error_field_required) else null,
                )
            }

            // Spacing before the temporary checkbox.
            VerticalSpacer(Dimens.space8)
            // The temporary flag is shown for every listing and never required.
            CheckboxFieldV(
                label         = stringResource(R.string.listing_is_temporary),
                checked       = isTemporary,
                onCheckedChange = onIsTemporaryChanged,
            )
        }

        // Bottom padding after the last section, inside the scrolling column.
        VerticalSpacer(Dimens.space24)
    }
}

/**
 * Connects PriceStepContent to PriceStepVM. It collects each view-model flow as state, forwards
 * the outside scroll requests to the sections, and calls the view model's applyChanges for every
 * emission of applyChanges. hideErrors is passed straight through and decides whether the
 * required-field messages appear.
 */
@Composable
fun PriceStepV(
    scrollToSection: Flow<ListingSection>,
    applyChanges:    Flow<Unit>,
    hideErrors:      Boolean,
) {
    // Every value and setter below comes from this one view model instance.
    val viewModel = lifecycleAwareViewModel<PriceStepVM>()

    // collectAsStateWithLifecycle is called without an initial value, which that API allows only
    // for StateFlow. Every flow here therefore supplies its current value at once. Collection
    // pauses while the lifecycle is below STARTED.
    val offerType                by viewModel.offerTypeFlow.collectAsStateWithLifecycle()
    // A null object type from here makes the content show only rooms, floor and year fields.
    val objectType               by viewModel.objectTypeFlow.collectAsStateWithLifecycle()
    // The value from rentNetFlow is passed as rent. RentPriceBanner reads it as gross or net
    // depending on rentType.
    val rent                     by viewModel.rentNetFlow.collectAsStateWithLifecycle()
    val rentType                 by viewModel.rentTypeFlow.collectAsStateWithLifecycle()
    val rentCharges              by viewModel.rentChargesFlow.collectAsStateWithLifecycle()
    val sellingPrice             by viewModel.sellingPriceFlow.collectAsStateWithLifecycle()
    val priceUnit                by viewModel.priceUnitFlow.collectAsStateWithLifecycle()
    // The price-unit options also come from the view model, so the dropdown list can change while
    // the step is shown.
    val priceUnits               by viewModel.availablePriceUnitsFlow.collectAsStateWithLifecycle()
    val numberOfRooms            by viewModel.numberOfRoomsFlow.collectAsStateWithLifecycle()
    val floor                    by viewModel.floorFlow.collectAsStateWithLifecycle()
    val surfaceLiving            by viewModel.surfaceLivingFlow.collectAsStateWithLifecycle()
    val surfaceProperty          by viewModel.surfacePropertyFlow.collectAsStateWithLifecycle()
    val surfaceUsable            by viewModel.surfaceUsableFlow.collectAsStateWithLifecycle()
    val surfaceUsableMinimum     by viewModel.surfaceUsableMinimumFlow.collectAsStateWithLifecycle()
    val volume                   by viewModel.volumeFlow.collectAsStateWithLifecycle()
    val yearBuilt                by viewModel.yearBuiltFlow.collectAsStateWithLifecycle()
    val yearRenovated            by viewModel.yearRenovatedFlow.collectAsStateWithLifecycle()
    val ceilingHeight            by viewModel.ceilingHeightFlow.collectAsStateWithLifecycle()
    val maximalFloorLoading      by viewModel.maximalFloorLoadingFlow.collectAsStateWithLifecycle()
    val carryingCapacityElevator by viewModel.carryingCapacityElevatorFlow.collectAsStateWithLifecycle()
    val isFurnished              by viewModel.furnishedFlow.collectAsStateWithLifecycle()
    val isSellingFurniture       by viewModel.sellingFurnitureFlow.collectAsStateWithLifecycle()
    val movingDateType           by viewModel.movingDateTypeFlow.collectAsStateWithLifecycle()
    val movingDate               by viewModel.movingDateFlow.collectAsStateWithLifecycle()
    // All 25 values are read through by delegates, so a change in any one recomposes this function
    // and passes fresh arguments down.
    val isTemporary              by viewModel.temporaryFlow.collectAsStateWithLifecycle()

    // Keyed on the flow instance: a new flow cancels the old collection and starts a new one.
    // Collection runs only while this composable is in composition, and each emission triggers one
    // applyChanges call, in order.
    LaunchedEffect(applyChanges) {
        // collect suspends for the life of the effect, so nothing after it in this block would
        // run.
        applyChanges.collect { viewModel.applyChanges() }
    }

    // Setters are passed as bound method references on the same view model. They compare equal
    // across recompositions, so the remembered onNoneSelected wrappers keep their keys.
    PriceStepContent(
        scrollToSection                   = scrollToSection,
        hideErrors                        = hideErrors,
        offerType                         = offerType,
        objectType                        = objectType,
        rent                              = rent,
        rentType                          = rentType,
        rentCharges                       = rentCharges,
        sellingPrice                      = sellingPrice,
        priceUnit                         = priceUnit,
        priceUnits                        = priceUnits,
        numberOfRooms                     = numberOfRooms,
        floor                             = floor,
        surfaceLiving                     = surfaceLiving,
        surfaceProperty                   = surfaceProperty,
        surfaceUsable                     = surfaceUsable,
        surfaceUsableMinimum              = surfaceUsableMinimum,
        volume                            = volume,
        yearBuilt                         = yearBuilt,
        yearRenovated                     = yearRenovated,
        ceilingHeight                     = ceilingHeight,
        maximalFloorLoading               = maximalFloorLoading,
        carryingCapacityElevator          = carryingCapacityElevator,
        isFurnished                       = isFurnished,
        isSellingFurniture                = isSellingFurniture,
        movingDateType                    = movingDateType,
        movingDate                        = movingDate,
        isTemporary                       = isTemporary,
        onRentChanged                     = viewModel::setRentNet,
        onRentTypeChanged                 = viewModel::setRentType,
        onRentChargesChanged              = viewModel::setRentCharges,
        onSellingPriceChanged             = viewModel::setSellingPrice,
        onPriceUnitChanged                = viewModel::setPriceUnit,
        onNumberOfRoomsChanged            = viewModel::setNumberOfRooms,
        onFloorChanged                    = viewModel::setFloor,
        onSurfaceLivingChanged            = viewModel::setSurfaceLiving,
        onSurfacePropertyChanged          = viewModel::setSurfaceProperty,
        onSurfaceUsableChanged            = viewModel::setSurfaceUsable,
        onSurfaceUsableMinimumChanged     = viewModel::setSurfaceUsableMinimum,
        onVolumeChanged                   = viewModel::setVolume,
        onYearBuiltChanged                = viewModel::setYearBuilt,
        onYearRenovatedChanged            = viewModel::setYearRenovated,
        onCeilingHeightChanged            = viewModel::setCeilingHeight,
        onMaximalFloorLoadingChanged      = viewModel::setMaximalFloorLoading,
        onCarryingCapacityElevatorChanged = viewModel::setCarryingCapacityElevator,
        onIsFurnished                     = viewModel::setFurnished,
        onIsSellingFurnitureChanged       = viewModel::setSellingFurniture,
        onMovingDateTypeChanged           = viewModel::setMovingDateType,
        onMovingDateChanged               = viewModel::setMovingDate,
        onIsTemporaryChanged              = viewModel::setTemporary,
    )
}

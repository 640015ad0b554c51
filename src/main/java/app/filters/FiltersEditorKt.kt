/*
 * Builds the property search filter editor: a column of filter rows inside a modal bottom sheet
 * host, plus month/year selection dialogs. Range rows read their current values from the view
 * model's flows and open a shared min/max picker sheet chosen by openSheet. The picker's onSave
 * writes back through the matching view model setter, and the row text then updates from the flow.
 * Three-way switches and chip groups receive the view model's own state objects and edit them
 * directly. Date rows set openDateField, which composes one selection dialog after the sheet
 * layout until it is dismissed or a value is chosen.
 */
package app.filters

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.formatMonthYear
import app.common.formatAmount as formatPrice
import app.chips.BooleanState
import app.core.AppColors
import app.ui.components.Chips
import app.ui.components.ExpandableChips as ChipsGrid
import ch.bratator.android.common.components.MinMaxPickerSheetV as MinMaxPickerSheet
import app.ui.components.MinMaxPickerTexts
import app.ui.components.selectionDialog as SelectionDialog
import app.ui.components.formatMinMax
import app.coroutines.capitalize
import ch.bratator.android.R
import app.ui.formats.RangeTextFormats
import components.listrows.ListRowGroupTitle
import components.listrows.ListRowSwitch
import components.listrows.ListRowTextValueButton
import components.listrows.ListRowThreeWaySwitch
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Collects all filter state with collectAsStateWithLifecycle, so flows are collected only while
 * the lifecycle owner is at least started, and recomposes when any of them change. The content
 * parameter receives the finished filter column as a composable and decides where it goes inside
 * the sheet layout. furnishedVisible gates the attributes chip group and temporaryVisible gates
 * the moving-date-only switch; the furnished and temporary switches themselves are always shown.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FiltersEditorV(
    filtersVM: FiltersViewModel,
    modifier: Modifier = Modifier,
    furnishedVisible: Boolean,
    temporaryVisible: Boolean = true,
    content: @Composable (@Composable () -> Unit) -> Unit,
) {
    // filters supplies the moving dates and the moving-date-only flag; each range below comes from
    // its own flow.
    val filters by filtersVM.filters.collectAsStateWithLifecycle()
    val rentPriceRange by filtersVM.priceRangeFlow.collectAsStateWithLifecycle()
    // rentPriceRange is read from priceRangeFlow and salePriceRange from rentPriceRangeFlow; the
    // sheets below save each through the setter of the same pair, setPriceRange and
    // setRentPriceRange, so a picker writes back to the flow it was loaded from.
    val salePriceRange by filtersVM.rentPriceRangeFlow.collectAsStateWithLifecycle()
    val roomsRange by filtersVM.roomsRangeFlow.collectAsStateWithLifecycle()
    val floorRange by filtersVM.floorRangeFlow.collectAsStateWithLifecycle()
    val spaceRange by filtersVM.spaceRangeFlow.collectAsStateWithLifecycle()
    val yearBuiltRange by filtersVM.yearBuiltRangeFlow.collectAsStateWithLifecycle()
    // offerType is compared against OfferType.FOR_SALE.value to decide which price row is shown.
    val offerType by filtersVM.offerTypeSelection.flow.collectAsStateWithLifecycle()
    // skipHalfExpanded makes show() go straight to fully expanded, so the sheet moves only between
    // Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    // Selects which picker the sheet content renders; it is set before the sheet animates in and
    // cleared only once the sheet has fully hidden.
    var openSheet by remember { mutableStateOf<FilterSheet?>(null) }
    // Selects which date dialog is composed after the layout; null means no dialog is shown.
    var openDateField by remember { mutableStateOf<DateField?>(null) }
    // Rebuilt from string resources on every recomposition; the rooms, price, floor and space
    // pickers share these formats, while the year picker uses its own set.
    val rangeTextFormats = RangeTextFormats(
        atLeast = stringResource(R.string.range_rooms_min),
        exact = stringResource(R.string.range_unit),
        none = stringResource(R.string.range_rooms_any),
        range = stringResource(R.string.range_rooms_all),
        upTo = stringResource(R.string.filter_any),
    )
    val yearRangeTextFormats = RangeTextFormats(
        atLeast = stringResource(R.string.range_year_min),
        exact = stringResource(R.string.range_unit),
        none = stringResource(R.string.range_year_any),
        range = stringResource(R.string.range_year_all),
        upTo = stringResource(R.string.filter_any),
    )
    // Keyed on rangeTextFormats, so the texts are rebuilt only when a new formats value compares
    // unequal to the previous one.
    val roomsPickerTexts = remember(rangeTextFormats) {
        MinMaxPickerTexts(
            rangeTextFormats = rangeTextFormats,
            textForValue = { value ->
                when {
                    // Whole values print as integers and x.5 values as the integer part plus ½:
                    // 3.5 gives "3 ½" and 4.0 gives "4". Other fractions are truncated, so 2.25
                    // gives "2".
                    value == null -> "—"
                    // Half rooms are shown with a ½ suffix.
                    value.mod(1.0) == 0.5 -> "${value.toInt()} ½"
                    else -> value.toInt().toString()
                }
            },
        )
    }
    // Values are truncated to Int before formatting, so 1500.9 is formatted as 1500; null shows a
    // dash. The unit is always CHF.
    val pricePickerTexts = remember(rangeTextFormats) {
        MinMaxPickerTexts(
            rangeTextFormats = rangeTextFormats,
            textForValue = { value ->
                value?.let { formatPrice(it.toInt()) } ?: "—"
            },
            unit = "CHF",
        )
    }
    // Read outside remember because stringResource is composable and cannot be called inside the
    // remember block; it is also a key, so a changed label rebuilds the texts.
    val floorZeroText = stringResource(R.string.filter_floor_zero_label)
    val floorPickerTexts = remember(rangeTextFormats, floorZeroText) {
        MinMaxPickerTexts(
            rangeTextFormats = rangeTextFormats,
            textForValue = { value ->
                when (value) {
                    // Only exactly 0.0 gets the dedicated zero label; any other value is
                    // truncated, so 2.0 shows "2".
                    0.0 -> floorZeroText
                    null -> "—"
                    else -> value.toInt().toString()
                }
            },
        )
    }
    // No textForValue is passed, so values use MinMaxPickerTexts' default formatting, with m² as
    // the unit.
    val spacePickerTexts = remember(rangeTextFormats) {
        MinMaxPickerTexts(
            rangeTextFormats = rangeTextFormats,
            unit = "m²",
        )
    }
    // Uses the year-specific formats, with no unit and no custom value text.
    val yearPickerTexts = remember(yearRangeTextFormats) {
        MinMaxPickerTexts(
            rangeTextFormats = yearRangeTextFormats,
        )
    }

    // The scope is tied to this composable, so pending show and hide animations are cancelled if
    // it leaves composition.
    val scope = rememberCoroutineScope()
    val showSheet: (FilterSheet) -> Unit = { sheet ->
        scope.launch {
            // openSheet is set before show() so the sheet already holds the chosen picker when it
            // animates in; setting it afterwards would animate in with empty content.
            openSheet = sheet
            sheetState.show()
        }
    }
    // Only hides the sheet; openSheet is cleared by the effect below, so the picker stays rendered
    // while the sheet slides out.
    val hideSheet: () -> Unit = {
        scope.launch { sheetState.hide() }
    }

    // Restarts whenever the sheet settles in a new state, which also covers swipe and scrim
    // dismissals that never go through hideSheet.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            openSheet = null
        }
    }

    // Enabled only while the sheet is visible, so back closes the sheet first and otherwise falls
    // through to the next back handler.
    BackHandler(enabled = sheetState.isVisible, onBack = hideSheet)

    ModalBottomSheetLayout(
        modifier = modifier,
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(Dimens.Radius.dialog, Dimens.Radius.dialog),
        scrimColor = AppColors.scrimLight,
        sheetContent = {
            when (openSheet) {
                // Each branch passes the current range as the picker's starting value, the allowed
                // steps from FilterValues, and the setter that onSave calls with the chosen range.
                FilterSheet.ROOMS -> MinMaxPickerSheet(
                    initialValue = roomsRange,
                    values = FilterValues.rooms(),
                    texts = roomsPickerTexts,
                    onSave = filtersVM::setRoomsRange,
                    onCloseSheetRequested = hideSheet,
                )
                FilterSheet.PRICE_RENT -> MinMaxPickerSheet(
                    initialValue = rentPriceRange,
                    values = FilterValues.rentPrice(),
                    texts = pricePickerTexts,
                    onSave = filtersVM::setPriceRange,
                    onCloseSheetRequested = hideSheet,
                )
                // The sale sheet starts from salePriceRange, loaded from rentPriceRangeFlow, and
                // saves through setRentPriceRange; both price sheets share pricePickerTexts.
                FilterSheet.PRICE_SALE -> MinMaxPickerSheet(
                    initialValue = salePriceRange,
                    values = FilterValues.salePrice(),
                    texts = pricePickerTexts,
                    onSave = filtersVM::setRentPriceRange,
                    onCloseSheetRequested = hideSheet,
                )
                FilterSheet.FLOOR -> MinMaxPickerSheet(
                    initialValue = floorRange,
                    values = FilterValues.floor(),
                    texts = floorPickerTexts,
                    onSave = filtersVM::setFloorRange,
                    onCloseSheetRequested = hideSheet,
                )
                FilterSheet.SPACE -> MinMaxPickerSheet(
                    initialValue = spaceRange,
                    values = FilterValues.space(),
                    texts = spacePickerTexts,
                    onSave = filtersVM::setSpaceRange,
                    onCloseSheetRequested = hideSheet,
                )
                FilterSheet.YEAR -> {
                    // Recomputed only when yearBuiltRange changes. With current year Y and both
                    // bounds null, the picker opens with min Y − 3 and max null; if either bound
                    // is set the range is used unchanged. The preset only seeds the picker, so the
                    // stored filter and the year row stay empty until the user saves.
                    val defaultYearRange = remember(yearBuiltRange) {
                        // An empty range is preset to three years before the current year.
                        yearBuiltRange.copy(min = Calendar.getInstance().get(Calendar.YEAR) - 3)
                            .takeIf { yearBuiltRange.min == null && yearBuiltRange.max == null } ?: yearBuiltRange
                    }
                    MinMaxPickerSheet(
                        initialValue = defaultYearRange,
                        values = FilterValues.year(),
                        texts = yearPickerTexts,
                        onSave = filtersVM::setYearBuiltRange,
                        onCloseSheetRequested = hideSheet,
                    )
                }
                // No sheet is selected, as while hidden, so the sheet has no content.
                null -> {}
            }
        },
    ) {
        // The column is handed to content as a lambda rather than composed here, so the caller
        // wraps it.
        content {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ListRowGroupTitle(
                    text = stringResource(R.string.filter_group_offer),
                )
                // The switch edits filtersVM.offerTypeSelection directly; its flow feeds offerType
                // above, which in turn picks the price row.
                OfferTypesRow(filtersVM.offerTypeSelection)
                RoomRow(
                    text = formatMinMax(roomsRange, roomsPickerTexts),
                    onClick = {
                        showSheet(FilterSheet.ROOMS)
                    },
                )
                // Price is based on the offer selection (sale vs. rent).
                if (offerType == OfferType.FOR_SALE.value) {
                    PriceRow(
                        text = formatMinMax(salePriceRange, pricePickerTexts),
                        onClick = {
                            showSheet(FilterSheet.PRICE_SALE)
                        },
                    )
                } else {
                    // Any offer type value other than FOR_SALE.value shows the rent range and
                    // opens the rent sheet.
                    PriceRow(
                        text = formatMinMax(rentPriceRange, pricePickerTexts),
                        onClick = {
                            showSheet(FilterSheet.PRICE_RENT)
                        },
                    )
                }

                ListRowGroupTitle(
                    text = stringResource(R.string.filter_group_category),
                    showDivider = true,
                )
                // Category chips edit filtersVM.categories directly instead of going through a
                // sheet.
                Chips(
                    chipsModel = filtersVM.categories,
                    modifier = Modifier.padding(horizontal = Dimens.space16),
                )

                ListRowGroupTitle(
                    text = stringResource(R.string.filter_group_details),
                )
                SpaceRow(
                    text = formatMinMax(spaceRange, spacePickerTexts),
                    onClick = {
                        showSheet(FilterSheet.SPACE)
                    },
                )
                FloorRow(
                    text = formatMinMax(floorRange, floorPickerTexts),
                    onClick = {
                        showSheet(FilterSheet.FLOOR)
                    },
                )
                // The row is formatted from the stored yearBuiltRange, not from the picker's
                // preset value.
                YearRow(
                    text = formatMinMax(yearBuiltRange, yearPickerTexts),
                    onClick = {
                        showSheet(FilterSheet.YEAR)
                    },
                )

                // Both switches are always shown, independent of furnishedVisible and
                // temporaryVisible.
                FurnishedSwitch(filtersVM.furnishedState)
                TemporarySwitch(filtersVM.temporaryState)

                ListRowGroupTitle(
                    text = stringResource(R.string.filter_group_availability),
                )
                // Date rows only set openDateField; the dialog itself is composed after the sheet
                // layout.
                AvailabilityFromRow(
                    date = filters.movingDateFrom,
                    onClick = { openDateField = DateField.FROM },
                )
                AvailabilityToRow(
                    date = filters.movingDateTo,
                    onClick = { openDateField = DateField.TO },
                )
                if (temporaryVisible) {
                    AvailabilityModeSwitch(
                        checked = filters.withMovingDateOnly,
                        onCheckedChange = filtersVM::setWithMovingDateOnly,
                    )
                }

                // Only the attributes chip group depends on furnishedVisible.
                if (furnishedVisible) {
                    ListRowGroupTitle(
                        text = stringResource(R.string.filter_group_attributes),
                        showDivider = true,
                    )
                    // The 3 passed here is the number of placeholder chips shown while the list is collapsed.
                    ChipsGrid(
                        filtersVM.attributes,
                        3,
                        Modifier.padding(horizontal = Dimens.space16),
                    )
                }
            }
        }
    }

    // Composed after ModalBottomSheetLayout and outside it, so a dialog opens independently of the
    // sheet state; at most one dialog shows at a time because openDateField holds a single value.
    when (openDateField) {
        DateField.FROM -> {
            // Each dialog receives the other bound so it can disable options that would invert the
            // range. onChange closes the dialog before passing the choice, which may be null, to
            // the view model.
            AvailabilityFromSelectionDialog(
                date = filters.movingDateFrom,
                dateTo = filters.movingDateTo,
                onDismiss = { openDateField = null },
                onChange = {
                    openDateField = null
                    filtersVM.setMovingDateFrom(it)
                },
            )
        }
        DateField.TO -> {
            AvailabilityToSelectionDialog(
                date = filters.movingDateTo,
                dateFrom = filters.movingDateFrom,
                onDismiss = { openDateField = null },
                onChange = {
                    openDateField = null
                    filtersVM.setMovingDateTo(it)
                },
            )
        }
        else -> {}
    }
}

/**
 * Floor filter row.
 *
 * @param text Formatted floor range text
 * @param onClick Callback when row is clicked
 */
@Composable
private fun FloorRow(
    text: String,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_floor),
        buttonText = text,
        onClick = onClick,
    )
}

@Composable
private fun OfferTypesRow(state: BooleanState) {
    // Titles follow the switch's option order: any, rent, sale. The rent and sale labels go
    // through capitalize; the any label is used as is.
    ListRowThreeWaySwitch(
        model = state,
        text = stringResource(R.string.filter_offer_types),
        titles = listOf(
            stringResource(R.string.filter_offer_type_any),
            stringResource(R.string.filter_offer_type_rent).capitalize(),
            stringResource(R.string.filter_offer_type_sale).capitalize(),
        ),
    )
}

/**
 * Rooms filter row.
 *
 * @param text Formatted room range text
 * @param onClick Callback when row is clicked
 */
@Composable
private fun RoomRow(
    text: String,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_rooms),
        buttonText = text,
        onClick = onClick,
    )
}

/**
 * Price filter row.
 *
 * @param text Formatted price range text
 * @param onClick Callback when row is clicked
 */
@Composable
private fun PriceRow(
    text: String,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_price),
        buttonText = text,
        onClick = onClick,
    )
}

/**
 * Space filter row.
 *
 * @param text Formatted area range text
 * @param onClick Callback when row is clicked
 */
@Composable
private fun SpaceRow(
    text: String,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_space),
        buttonText = text,
        onClick = onClick,
    )
}

/**
 * Year built filter row.
 *
 * @param text Formatted year range text
 * @param onClick Callback when row is clicked
 */
@Composable
private fun YearRow(
    text: String,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_year_built),
        buttonText = text,
        onClick = onClick,
    )
}

/**
 * Availability from date row.
 *
 * @param date Selected from date, or null if none is set
 * @param onClick Callback when row is clicked
 */
@Composable
private fun AvailabilityFromRow(
    date: LocalDate?,
    onClick: () -> Unit,
) {
    // A null date shows the empty-from text instead of a formatted month and year.
    ListRowTextValueButton(
        text = stringResource(R.string.filter_moving_date_from),
        buttonText = date?.formatMonthYear() ?: stringResource(R.string.filter_moving_date_from_empty),
        onClick = onClick,
    )
}

/**
 * Availability to date row.
 *
 * @param date Selected to date, or null if none is set
 * @param onClick Callback when row is clicked
 */
@Composable
private fun AvailabilityToRow(
    date: LocalDate?,
    onClick: () -> Unit,
) {
    ListRowTextValueButton(
        text = stringResource(R.string.filter_moving_date_to),
        buttonText = date?.formatMonthYear() ?: stringResource(R.string.filter_moving_date_to_empty),
        onClick = onClick,
    )
}

/**
 * Availability mode switch.
 *
 * @param checked Current state of the moving-date-only filter
 * @param onCheckedChange Callback when switch state changes
 */
@Composable
private fun AvailabilityModeSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    ListRowSwitch(
        label = stringResource(R.string.filter_moving_date_only),
        checked = checked,
        onCheckedChange = onCheckedChange,
    )
}

/**
 * Availability from selection dialog.
 *
 * @param date Currently selected from date, or null if none is set
 * @param dateTo Currently selected to date, or null if none is set
 * @param onDismiss Callback to dismiss the dialog
 * @param onChange Callback with the selected date
 *
 * Only dates before [dateTo] are enabled.
 */
@Composable
private fun AvailabilityFromSelectionDialog(
    date: LocalDate?,
    dateTo: LocalDate?,
    onDismiss: () -> Unit,
    onChange: (LocalDate?) -> Unit,
) {
    // Options are remembered only while the dialog is composed; the dialog leaves composition on
    // close, so each opening builds the list anew.
    val dates = remember { MovingDateOptions.fromDates() }
    // The null option is always enabled, and every option is enabled when dateTo is null;
    // otherwise an option must be strictly before dateTo, so the month equal to dateTo is
    // disabled.
    SelectionDialog(
        title = stringResource(R.string.filter_moving_date_from),
        selected = date,
        options = dates,
        optionLabel = { item, _ ->
            Text(item?.formatMonthYear() ?: stringResource(R.string.filter_moving_date_from_empty))
        },
        isOptionEnabled = { item ->
            item == null || dateTo == null || item.isBefore(dateTo)
        },
        onDismiss = onDismiss,
        onSelected = onChange,
    )
}

/**
 * Availability to selection dialog.
 *
 * @param date Currently selected to date, or null if none is set
 * @param dateFrom Currently selected from date, or null if none is set
 * @param onDismiss Callback to dismiss the dialog
 * @param onChange Callback with the selected date
 *
 * Only dates after [dateFrom] are enabled.
 */
@Composable
private fun AvailabilityToSelectionDialog(
    date: LocalDate?,
    dateFrom: LocalDate?,
    onDismiss: () -> Unit,
    onChange: (LocalDate?) -> Unit,
) {
    // Rebuilt on each opening, as in the from dialog.
    val dates = remember { MovingDateOptions.toDates() }
    // Options must be strictly after dateFrom; the null option stays enabled, so the to date can
    // always be cleared.
    SelectionDialog(
        title = stringResource(R.string.filter_moving_date_to),
        selected = date,
        options = dates,
        optionLabel = { item, _ ->
            Text(item?.formatMonthYear() ?: stringResource(R.string.filter_moving_date_to_empty))
        },
        isOptionEnabled = { item ->
            item == null || dateFrom == null || item.isAfter(dateFrom)
        },
        onDismiss = onDismiss,
        onSelected = onChange,
    )
}

/**
 * Furnished switch.
 *
 * @param state Three-way selection state
 */
@Composable
private fun FurnishedSwitch(state: BooleanState) {
    // Titles follow the three-way order any, yes, no; only the any label is capitalized.
    ListRowThreeWaySwitch(
        model = state,
        text = stringResource(R.string.filter_furnished),
        titles = listOf(
            stringResource(R.string.filter_any).capitalize(),
            stringResource(R.string.filter_option_yes),
            stringResource(R.string.filter_option_no),
        ),
    )
}

/**
 * Temporary rental switch.
 *
 * @param state Three-way selection state
 */
@Composable
private fun TemporarySwitch(state: BooleanState) {
    // Uses the same any/yes/no titles and order as FurnishedSwitch, bound to the temporary state
    // instead.
    ListRowThreeWaySwitch(
        model = state,
        text = stringResource(R.string.filter_temporary),
        titles = listOf(
            stringResource(R.string.filter_any).capitalize(),
            stringResource(R.string.filter_option_yes),
            stringResource(R.string.filter_option_no),
        ),
    )
}

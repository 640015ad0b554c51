/*
 * Draws the address step of a listing form in Compose and links it to AddressStepViewModel.
 * AddressStepV reads offer type, object type, street, zip code, city and the hide flag from the
 * view model's flows as state. It passes them to the stateless AddressStepContent along with
 * method references for every edit. Edits go to the view model, and its flows send the new values
 * back, which triggers a recomposition. Each emission of the caller's applyChanges flow makes the
 * view model apply its draft changes.
 */
package brilator.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.ui.components.CheckboxFieldV
import app.ui.components.DropdownField
import app.ui.components.TextFieldV
import app.ui.components.VerticalSpacer
import app.ui.components.sectionTitle
import ch.bratator.android.R
import ch.bratator.android.ResourceIds
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.BrilaTorType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import listing.ListingSection
import listing.getLabel

/**
 * Holds no state and decides what to show only from its parameters. The defaults (an empty section
 * flow and no-op callbacks) let it render from values alone, but any edit is dropped unless a
 * callback is passed.
 */
@Composable
private fun AddressStepContent(
    scrollToSection: Flow<ListingSection> = emptyFlow(),
    brilaTorType: BrilaTorType,
    hideRequiredHints: Boolean,
    offerType: ListingOfferType,
    objectType: ListingObjectType?,
    street: String,
    zipCode: String,
    city: String,
    hideExactAddress: Boolean,
    onOfferTypeChanged: (ListingOfferType) -> Unit = {},
    onObjectTypeChanged: (ListingObjectType) -> Unit = {},
    onStreetChanged: (String) -> Unit = {},
    onZipCodeChanged: (String) -> Unit = {},
    onCityChanged: (String) -> Unit = {},
    onHideExactAddressChanged: (Boolean) -> Unit = {},
) {
    // The whole step scrolls as one column, and rememberScrollState keeps the scroll position
    // across recompositions.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.space32, vertical = Dimens.SpacingFractions.space15),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each group is wrapped with its ListingSection key and the shared scrollToSection flow,
        // so the two sections are told apart by OBJECT_TYPE and ADDRESS.
        BrilaTorSectionV(section = ListingSection.OBJECT_TYPE, scrollToSection = scrollToSection) {
            // Offer type is locked when editing an existing listing. It never shows a required
            // hint because offerType is non-null. remember builds the entries list once per
            // composition.
            DropdownField(
                label = stringResource(R.string.offer_type_title),
                enabled = brilaTorType !is BrilaTorType.EditListing,
                required = true,
                supportingText = null,
                selected = offerType,
                options = remember { ListingOfferType.entries },
                optionLabel = {
                    when (it) {
                        // This when is the lambda's result, so it must cover every
                        // ListingOfferType. A new enum entry will not compile until it gets a
                        // label here.
                        ListingOfferType.RENT -> stringResource(ResourceIds.offer_type_rent)
                        ListingOfferType.SALE -> stringResource(ResourceIds.offer_type_sale)
                    }
                },
                onValueChange = onOfferTypeChanged
            )

            VerticalSpacer(height = Dimens.SpacingFractions.space15)

            // The required hint shows only while hints are not hidden and no object type is
            // picked. With hideRequiredHints false and objectType null the error appears, and
            // picking APARTMENT clears it.
            DropdownField(
                label = stringResource(R.string.object_type_title),
                required = true,
                supportingText = if (hideRequiredHints || objectType != null) null else stringResource(R.string.error_field_required),
                selected = objectType,
                options = remember {
                    // Only these eight object types are offered, in this order, and the list is
                    // built once per composition.
                    listOf(
                        ListingObjectType.APARTMENT,
                        ListingObjectType.SINGLE_HOUSE,
                        ListingObjectType.SHARED_FLAT,
                        ListingObjectType.OFFICE,
                        ListingObjectType.COMMERCIAL,
                        ListingObjectType.OPEN_SLOT,
                        ListingObjectType.GARAGE_SLOT,
                        ListingObjectType.BUILDING_LAND
                    )
                },
                optionLabel = { it.getLabel() },
                onValueChange = onObjectTypeChanged
            )
        }

        // Adds the larger gap between the object-type group and the address group.
        VerticalSpacer(height = Dimens.space40)

        BrilaTorSectionV(section = ListingSection.ADDRESS, scrollToSection = scrollToSection) {
            sectionTitle(title = stringResource(R.string.address_title))

            VerticalSpacer(height = Dimens.SpacingFractions.space15)

            // isNotBlank treats whitespace-only input as missing, so "  " still shows the required
            // error unless hints are hidden.
            TextFieldV(
                label = stringResource(R.string.street_title),
                required = true,
                value = street,
                singleLine = true,
                errorText = if (hideRequiredHints || street.isNotBlank()) null else stringResource(R.string.error_field_required),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next
                ),
                onValueChange = onStreetChanged
            )

            VerticalSpacer(height = Dimens.SpacingFractions.space15)

            // The check counts characters and does not test for digits. "802" shows
            // zip_code_error, while any 4-character value passes. The number keyboard is only an
            // input hint.
            TextFieldV(
                label = stringResource(R.string.zip_code_title),
                required = true,
                value = zipCode,
                singleLine = true,
                errorText = if (hideRequiredHints || zipCode.length == 4) null else stringResource(R.string.zip_code_error),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                onValueChange = onZipCodeChanged
            )

            VerticalSpacer(height = Dimens.SpacingFractions.space15)

            // No imeAction is set here, unlike the Next actions on street and zip code.
            TextFieldV(
                label = stringResource(R.string.city_title),
                required = true,
                value = city,
                singleLine = true,
                errorText = if (hideRequiredHints || city.isNotBlank()) null else stringResource(R.string.error_field_required),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words
                ),
                onValueChange = onCityChanged
            )

            VerticalSpacer(Dimens.SpacingFractions.space15)

            // Fixed value, shown but not editable
            TextFieldV(
                label = stringResource(R.string.country_title),
                value = stringResource(R.string.country_value),
                singleLine = true,
                enabled = false,
                onValueChange = {}
            )

            VerticalSpacer(Dimens.SpacingFractions.space15)

            // The hide flag has no validation and is passed straight through in both directions.
            CheckboxFieldV(
                label = stringResource(R.string.hide_exact_address_title),
                checked = hideExactAddress,
                onCheckedChange = onHideExactAddressChanged
            )
        }
        // Small bottom padding after the last section.
        VerticalSpacer(height = Dimens.SpacingFractions.space5)
    }
}

/**
 * Public entry point. The caller owns both flows: scrollToSection is passed down to the sections,
 * and applyChanges acts as a trigger.
 */
@Composable
fun AddressStepV(
    brilaTorType: BrilaTorType,
    scrollToSection: Flow<ListingSection>,
    applyChanges: Flow<Unit>,
    hideRequiredHints: Boolean,
) {
    val viewModel: AddressStepViewModel = lifecycleAwareViewModel()

    // collectAsStateWithLifecycle is called without an initial value, so these flows must be
    // StateFlows. Collection pauses while the lifecycle is below STARTED.
    val offerType by viewModel.offerTypeFlow.collectAsStateWithLifecycle()
    val objectType by viewModel.objectTypeFlow.collectAsStateWithLifecycle()
    val street by viewModel.streetFlow.collectAsStateWithLifecycle()
    val zipCode by viewModel.zipCodeFlow.collectAsStateWithLifecycle()
    val city by viewModel.cityFlow.collectAsStateWithLifecycle()
    // The hide-exact-address checkbox shows the hide flag and its changes go to
    // onHideExactAddressChanged.
    val hideExactAddress by viewModel.hideExactAddressFlow.collectAsStateWithLifecycle()
    // Keyed on the applyChanges instance, the collector restarts if a new flow is passed and is
    // cancelled when this composable leaves composition. Every emission calls applyDraftChanges,
    // including repeats.
    LaunchedEffect(applyChanges) { applyChanges.collect { viewModel.applyDraftChanges() } }

    // Values go down and edits go up as view-model method references. Nothing here changes state
    // directly.
    AddressStepContent(
        scrollToSection = scrollToSection,
        brilaTorType = brilaTorType,
        hideRequiredHints = hideRequiredHints,
        offerType = offerType,
        objectType = objectType,
        street = street,
        zipCode = zipCode,
        city = city,
        hideExactAddress = hideExactAddress,
        onOfferTypeChanged = viewModel::onOfferTypeChanged,
        onObjectTypeChanged = viewModel::onObjectTypeChanged,
        onStreetChanged = viewModel::onStreetChanged,
        onZipCodeChanged = viewModel::onZipCodeChanged,
        onCityChanged = viewModel::onCityChanged,
        onHideExactAddressChanged = viewModel::onHideExactAddressChanged
    )
}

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
import ch.bratator.android.ResourceIds
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.BrilaTorType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import listing.ListingSection
import brilator.objectTypeLabel

/**
 * Stateless body of the address step: every value comes in as a parameter and every edit goes out
 * through a callback, so it can be composed without a view model.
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
    // The column scrolls itself, so the step does not rely on an outer scroll container to reach
    // the lower fields.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.space32, vertical = Dimens.space15),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each section wrapper receives the shared scrollToSection flow, so an emission naming
        // this section can bring it into view.
        BrilaTorSectionV(section = ListingSection.OBJECT_TYPE, scrollToSection = scrollToSection) {
            DropdownField(
                label = stringResource(ResourceIds.offer_type_title),
                enabled = brilaTorType !is BrilaTorType.EditListing,
                mandatory = true,
                error = null,
                selectedItem = offerType,
                items = remember { ListingOfferType.entries },
                itemLabel = {
                    when (it) {
                        ListingOfferType.RENT -> stringResource(ResourceIds.offer_type_rent)
                        ListingOfferType.SALE -> stringResource(ResourceIds.offer_type_sale)
                    }
                },
                onItemSelected = onOfferTypeChanged
            )

            VerticalSpacer(space = Dimens.space15)

            DropdownField(
                label = stringResource(ResourceIds.object_type_title),
                mandatory = true,
                error = if (hideRequiredHints || objectType != null) null else stringResource(ResourceIds.required_field_error),
                selectedItem = objectType,
                items = remember {
                    // Only these object types are offered here, in this order; the list is
                    // remembered once per composition, so changes to it take effect only on a
                    // fresh composition.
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
                itemLabel = { objectTypeLabel(it) },
                onItemSelected = onObjectTypeChanged
            )
        }

        VerticalSpacer(space = Dimens.space40)

        BrilaTorSectionV(section = ListingSection.ADDRESS, scrollToSection = scrollToSection) {
            sectionTitle(title = stringResource(ResourceIds.address_title))

            VerticalSpacer(space = Dimens.space15)

            TextFieldV(
                label = stringResource(ResourceIds.street_title),
                mandatory = true,
                value = street,
                singleLine = true,
                error = if (hideRequiredHints || street.isNotBlank()) null else stringResource(ResourceIds.required_field_error),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.a.d(),
                    imeAction = ImeAction.b.d()
                ),
                onValueChanged = onStreetChanged
            )

            VerticalSpacer(space = Dimens.space15)

            TextFieldV(
                label = stringResource(ResourceIds.zip_code_title),
                mandatory = true,
                value = zipCode,
                singleLine = true,
                error = if (hideRequiredHints || zipCode.length == 4) null else stringResource(ResourceIds.zip_code_error),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.a.d(),
                    imeAction = ImeAction.b.d()
                ),
                onValueChanged = onZipCodeChanged
            )

            VerticalSpacer(space = Dimens.space15)

            TextFieldV(
                label = stringResource(ResourceIds.city_title),
                mandatory = true,
                value = city,
                singleLine = true,
                error = if (hideRequiredHints || city.isNotBlank()) null else stringResource(ResourceIds.required_field_error),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.a.d()
                ),
                onValueChanged = onCityChanged
            )

            VerticalSpacer(Dimens.space15)

            // Fixed value, shown but not editable
            TextFieldV(
                label = stringResource(ResourceIds.country_title),
                value = stringResource(ResourceIds.country_value),
                singleLine = true,
                enabled = false,
                onValueChanged = {}
            )

            VerticalSpacer(Dimens.space15)

            CheckboxFieldV(
                label = stringResource(ResourceIds.hide_exact_address_title),
                checked = hideExactAddress,
                onCheckedChange = onHideExactAddressChanged
            )
        }
        VerticalSpacer(space = Dimens.space5)
    }
}

@Composable
fun AddressStepV(
    brilaTorType: BrilaTorType,
    scrollToSection: Flow<ListingSection>,
    applyChanges: Flow<Unit>,
    hideRequiredHints: Boolean,
) {
    // The view model holds the draft fields; the screen only renders them and forwards edits.
    val viewModel: AddressStepViewModel = lifecycleAwareViewModel()

    val offerType by viewModel.offerTypeFlow.collectAsStateWithLifecycle()
    val objectType by viewModel.objectTypeFlow.collectAsStateWithLifecycle()
    val street by viewModel.streetFlow.collectAsStateWithLifecycle()
    val zipCode by viewModel.zipCodeFlow.collectAsStateWithLifecycle()
    val city by viewModel.cityFlow.collectAsStateWithLifecycle()
    // The hide-exact-address checkbox shows the hide flag and its changes go to
    // onHideExactAddressChanged.
    val hideExactAddress by viewModel.hideExactAddressFlow.collectAsStateWithLifecycle()
    // Each emission on applyChanges asks the view model to apply its draft changes; keying on the
    // flow restarts collection only when a different flow instance is passed in.
    LaunchedEffect(applyChanges) { applyChanges.collect { viewModel.applyDraftChanges() } }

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

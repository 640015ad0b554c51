/*
 * Renders the contact-details step of a listing form and connects it to ContactDetailsStepVM.
 * ContactDetailsStepV collects the view model's state flows and replaces the exporter choices with
 * an empty list for EditListing. It also runs every applyChanges emission through vm.applyChanges
 * and passes the state, with setter references, to the stateless ContactDetailsStepContent. That
 * content draws the phone, advertiser type and company fields, and adds a third-party advertising
 * section through ExportersColumn only when exporters are present. User edits travel back up
 * solely through the callbacks.
 */
package brilator.steps

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.core.PhoneValidator
import app.ui.components.CheckboxFieldGroupV
import app.ui.components.CheckboxFieldV
import app.ui.components.DropdownField
import app.ui.components.InfoText
import app.ui.components.TextFieldV
import app.ui.components.VerticalSpacer
import app.ui.components.sectionTitle
import ch.bratator.android.R
import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.Exporter
import ch.bratator.android.model.BrilaTorType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import listing.ListingSection
import listing.getLabel

/**
 * Holds no state of its own: every value arrives as a parameter. Any callback left at its default
 * is a no-op, so input to that field is ignored.
 */
@Composable
private fun ContactDetailsStepContent(
    scrollToSection: Flow<ListingSection> = emptyFlow(),
    showErrors: Boolean,
    advertiserType: AdvertiserType,
    advertiserPhone: String,
    advertiserCompany: String,
    exporters: List<Exporter>,
    selectedExporterIds: Set<Int>,
    onAdvertiserTypeChanged: (AdvertiserType) -> Unit = {},
    onAdvertiserPhoneChanged: (String) -> Unit = {},
    onAdvertiserCompanyChanged: (String) -> Unit = {},
    onExporterCheckedChanged: (Int, Boolean) -> Unit = { _, _ -> }
) {
    // rememberScrollState keeps the scroll offset across recompositions, so state changes do not
    // jump the step back to the top.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = Dimens.Spacing32Alias.space32,
                vertical = Dimens.SpacingFractions.space15
            )
    ) {
        // Both sections share one scrollToSection flow. Each BrilaTorSectionV is tagged with
        // its own ListingSection, so a single emission can target either section.
        BrilaTorSectionV(
            section = ListingSection.CONTACT_DETAILS,
            scrollToSection = scrollToSection
        ) {
            sectionTitle(stringResource(R.string.contactDetailsTitle))

            VerticalSpacer(Dimens.SpacingFractions.space15)

            InfoText(stringResource(R.string.contactDetailsInfo))

            VerticalSpacer(Dimens.SpacingFractions.space15)

            // The error text is non-null only when showErrors is true and PhoneValidator rejects
            // the value. With showErrors false, an invalid number shows no error until the flag
            // turns true.
            TextFieldV(
                label = stringResource(R.string.advertiserPhoneLabel),
                value = advertiserPhone,
                required = true,
                errorText = if (showErrors && !PhoneValidator.isValid(advertiserPhone))
                    stringResource(R.string.invalid_phone_number)
                else null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                onValueChange = onAdvertiserPhoneChanged
            )

            VerticalSpacer(Dimens.SpacingFractions.space15)

            // The option list is remembered, so AdvertiserType.entries is read once per
            // composition lifetime. Every entry is offered and labelled through getLabel.
            DropdownField(
                label = stringResource(R.string.advertiserTypeLabel),
                required = true,
                selected = advertiserType,
                options = remember { AdvertiserType.entries },
                optionLabel = { option -> option.getLabel() },
                onValueChange = onAdvertiserTypeChanged
            )

            // Hiding the company field does not clear advertiserCompany here. A value typed while
            // AGENCY was selected stays in the view model.
            AnimatedVisibility(visible = advertiserType == AdvertiserType.AGENCY) {
                Column {
                    // The spacer sits inside the animated block, so the gap appears and disappears
                    // together with the field.
                    VerticalSpacer(Dimens.SpacingFractions.space15)
                    TextFieldV(
                        label = stringResource(R.string.advertiserCompanyLabel),
                        value = advertiserCompany,
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                        singleLine = true,
                        onValueChange = onAdvertiserCompanyChanged
                    )
                }
            }
        }

        // For an empty list the whole section and both 40 spacers are skipped. ContactDetailsStepV
        // always passes an empty list for EditListing.
        if (exporters.isNotEmpty()) {
            VerticalSpacer(Dimens.space40)
            BrilaTorSectionV(
                section = ListingSection.THIRD_PARTY_ADVERTISING,
                scrollToSection = scrollToSection
            ) {
                sectionTitle(stringResource(R.string.thirdPartyAdvertisingTitle))
                VerticalSpacer(Dimens.SpacingFractions.space15)
                InfoText(stringResource(R.string.thirdPartyAdvertisingInfo))
                VerticalSpacer(Dimens.SpacingFractions.space20)
                ExportersColumn(
                    exporters = exporters,
                    selectedExporterIds = selectedExporterIds,
                    onExporterCheckedChanged = onExporterCheckedChanged
                )
            }
            VerticalSpacer(Dimens.space40)
        }
    }
}

/**
 * Stateful entry point: it reads and writes only through the view model and forwards
 * scrollToSection and showErrors unchanged.
 */
@Composable
fun ContactDetailsStepV(
    brilaTorType: BrilaTorType,
    scrollToSection: Flow<ListingSection>,
    applyChanges: Flow<Unit>,
    showErrors: Boolean
) {
    val vm = lifecycleAwareViewModel<ContactDetailsStepVM>()

    val advertiserType by vm.advertiserTypeFlow.collectAsStateWithLifecycle()
    val advertiserPhone by vm.advertiserPhoneFlow.collectAsStateWithLifecycle()
    val advertiserCompany by vm.advertiserCompanyFlow.collectAsStateWithLifecycle()
    // exportersFlow carries the set of selected exporter ids, while availableExporters carries the
    // exporters that can be chosen.
    val selectedExporterIds by vm.exportersFlow.collectAsStateWithLifecycle()
    val availableExporters by vm.availableExporters.collectAsStateWithLifecycle()
    // No exporters are offered when editing an existing listing
    val exporters = if (brilaTorType is BrilaTorType.EditListing) {
        emptyList()
    } else {
        availableExporters
    }

    // The effect is keyed on the applyChanges flow instance, so passing a new flow cancels the old
    // collector and starts a fresh one. Collection also stops when this composable leaves
    // composition.
    LaunchedEffect(applyChanges) {
        applyChanges.collect { vm.applyChanges() }
    }

    // The setters are passed as method references, so each user edit goes straight to the view
    // model.
    ContactDetailsStepContent(
        scrollToSection = scrollToSection,
        showErrors = showErrors,
        advertiserType = advertiserType,
        advertiserPhone = advertiserPhone,
        advertiserCompany = advertiserCompany,
        exporters = exporters,
        selectedExporterIds = selectedExporterIds,
        onAdvertiserTypeChanged = vm::setAdvertiserType,
        onAdvertiserPhoneChanged = vm::setAdvertiserPhone,
        onAdvertiserCompanyChanged = vm::setAdvertiserCompany,
        onExporterCheckedChanged = vm::toggleExporter
    )
}

/**
 * Draws one checkbox per exporter, in list order, inside a single group.
 */
@Composable
private fun ExportersColumn(
    exporters: List<Exporter>,
    selectedExporterIds: Set<Int>,
    onExporterCheckedChanged: (Int, Boolean) -> Unit
) {
    CheckboxFieldGroupV {
        exporters.forEach { exporter ->
            CheckboxFieldV(
                label = stringResource(R.string.exporterCheckboxLabel, exporter.title),
                checked = exporter.pk in selectedExporterIds,
                onCheckedChange = { checked -> onExporterCheckedChanged(exporter.pk, checked) }
            )
        }
    }
}

/*
 * Shows the listing-description step of a form: a title field, a multi-line description field, one
 * warning banner per contact method, then three checkbox groups of listing attributes.
 * DescriptionStepV gets a Hilt view model and collects its four state flows. It hands their
 * current values to the stateless DescriptionStepContent and routes every edit back to the view
 * model. A separate applyChanges flow lets the caller ask the view model to apply pending edits.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.attributeLabelRes
import app.ui.components.CheckboxFieldGroupV
import app.ui.components.CheckboxFieldV
import app.ui.components.sectionTitle
import app.ui.components.TextFieldV
import app.ui.components.VerticalSpacer
import app.ui.components.warningBanner
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import ch.bratator.android.model.ListingAttribute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import listing.ContactMethod
import listing.ListingSection
import androidx.compose.ui.res.stringResource

@Composable
fun DescriptionStepV(
    scrollToSection: Flow<ListingSection>,
    applyChanges: Flow<Unit>,
) {
    // The view model is scoped to this owner, so composables under the same owner share one
    // DescriptionStepVM instance; without any owner the step fails at once rather than creating an
    // unscoped model.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val vm: DescriptionStepVM = hiltViewModel(viewModelStoreOwner)
    // The started launcher runs only when the view model implements LifeCycleAwareViewModel;
    // keying the effect on the owner restarts it if a different lifecycle owner is supplied.
    if (vm is LifeCycleAwareViewModel) {
        val owner = LocalLifecycleOwner.current
        LaunchedEffect(owner) {
            ViewModelStartedLauncher(owner, vm)
        }
    }

    // These calls take no initial value, so each view-model flow must be a StateFlow; collection
    // pauses while the lifecycle is below STARTED.
    val title = vm.descriptionTitleFlow.collectAsStateWithLifecycle()
    val description = vm.descriptionFlow.collectAsStateWithLifecycle()
    val attributes = vm.attributesFlow.collectAsStateWithLifecycle()
    val warnings = vm.warningsFlow.collectAsStateWithLifecycle()
    // Each emission on applyChanges calls vm.applyChanges() once. Passing a new flow instance
    // cancels the old collector and starts a new one, and emissions made while this step is not
    // composed are not seen.
    LaunchedEffect(applyChanges) { applyChanges.collect { vm.applyChanges() } }
    // The content holds no field state of its own: every typed character or checkbox tap goes to
    // the view model and shows up only after the matching flow emits the new value.
    DescriptionStepContent(
        scrollToSection = scrollToSection,
        title = title.value,
        description = description.value,
        sections = warnings.value,
        attributes = attributes.value,
        onTitleChanged = { vm.setDescriptionTitle(it) },
        onDescriptionChanged = { vm.setDescription(it) },
        onAttributeChanged = { a, state -> vm.toggleAttribute(a, state) },
    )
}

/**
 * The defaults (an empty scroll flow and no-op callbacks) let the content render without a view
 * model.
 */
@Composable
private fun DescriptionStepContent(
    scrollToSection: Flow<ListingSection> = emptyFlow(),
    title: String,
    description: String,
    sections: List<ContactMethod>,
    attributes: Set<ListingAttribute>,
    onTitleChanged: (String) -> Unit = {},
    onDescriptionChanged: (String) -> Unit = {},
    onAttributeChanged: (ListingAttribute, Boolean) -> Unit = { _, _ -> },
) {
    val horizontalPadding = Dimens.Spacing32Alias.space32
    // The whole step scrolls as one column, and all four sections share the same scroll state.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = horizontalPadding,
                vertical = Dimens.SpacingFractions.space15,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each section is tagged with its ListingSection and gets the same scrollToSection flow,
        // so one flow serves all four sections.
        BrilaTorSectionV(section = ListingSection.DESCRIPTION, scrollToSection = scrollToSection) {
            // Title field
            TextFieldV(
                label = stringResource(R.string.titleLabel),
                value = title,
                onValueChange = onTitleChanged,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Default,
                ),
                singleLine = true,
            )

            // Description field
            VerticalSpacer(Dimens.SpacingFractions.space15)
            // With minLines = 6 and no singleLine, the description field starts six lines tall and
            // takes line breaks, unlike the single-line title.
            TextFieldV(
                label = stringResource(R.string.descriptionLabel),
                value = description,
                onValueChange = onDescriptionChanged,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                ),
                minLines = 6,
            )

            // One warning per listed contact method
            sections.forEach {
                // The spacer comes before every banner, the first one included. An empty list
                // shows no banners, and a repeated contact method shows its banner twice.
                VerticalSpacer(Dimens.SpacingFractions.spaceUnit)
                warningBanner(
                    stringResource(
                        when (it) {
                            // This when is used as a value with no else branch, so any new
                            // ContactMethod needs its own warning string here before the code
                            // compiles.
                            ContactMethod.VIEWING -> R.string.viewingWarning
                            ContactMethod.EMAIL_OR_PHONE_NUMBER -> R.string.emailOrPhoneWarning
                            ContactMethod.WEBSITE_URL -> R.string.websiteUrlWarning
                        }
                    )
                )
            }
        }

        // Features, amenities and other attributes
        VerticalSpacer(Dimens.space40)
        BrilaTorSectionV(section = ListingSection.FEATURES, scrollToSection = scrollToSection) {
            sectionTitle(stringResource(R.string.featuresTitle))
            VerticalSpacer(Dimens.SpacingFractions.space5)
            // All three columns get the full checked set; each column reads only the attributes in
            // its own list.
            ListingAttributeColumn(
                attributes = spaceAttributes,
                attributesChecked = attributes,
                onAttributeChecked = onAttributeChanged,
            )
        }
        VerticalSpacer(Dimens.SpacingFractions.space30)
        BrilaTorSectionV(section = ListingSection.AMENITIES, scrollToSection = scrollToSection) {
            sectionTitle(stringResource(R.string.amenitiesTitle))
            VerticalSpacer(Dimens.SpacingFractions.space5)
            ListingAttributeColumn(
                attributes = amenityAttributes,
                attributesChecked = attributes,
                onAttributeChecked = onAttributeChanged,
            )
        }
        VerticalSpacer(Dimens.SpacingFractions.space30)
        BrilaTorSectionV(section = ListingSection.OTHER, scrollToSection = scrollToSection) {
            sectionTitle(stringResource(R.string.otherTitle))
            VerticalSpacer(Dimens.SpacingFractions.space5)
            ListingAttributeColumn(
                attributes = otherAttributes,
                attributesChecked = attributes,
                onAttributeChecked = onAttributeChanged,
            )
        }
        VerticalSpacer(Dimens.SpacingFractions.space5)
    }
}

/**
 * Draws one checkbox per attribute, in list order. Each box is checked only if its attribute is in
 * attributesChecked. For example, with {LIFT} checked, tapping GARAGE calls
 * onAttributeChecked(GARAGE, true), and GARAGE shows as checked only after the caller passes a set
 * that contains it.
 */
@Composable
private fun ListingAttributeColumn(
    attributes: List<ListingAttribute>,
    attributesChecked: Set<ListingAttribute>,
    onAttributeChecked: (ListingAttribute, Boolean) -> Unit
) {
    CheckboxFieldGroupV {
        attributes.forEach {
            CheckboxFieldV(
                label = stringResource(it.attributeLabelRes()),
                checked = attributesChecked.contains(it),
                onCheckedChange = { checked -> onAttributeChecked(it, checked) },
            )
        }
    }
}

/**
 * List order is display order in the features section; a ListingAttribute that is in none of these
 * three lists gets no checkbox on this step.
 */
private val spaceAttributes = listOf(
    ListingAttribute.VIEW,
    ListingAttribute.BALCONY_GARDEN,
    ListingAttribute.MINERGIE,
    ListingAttribute.PARKING_SPACE,
    ListingAttribute.GARAGE,
    ListingAttribute.LIFT,
    ListingAttribute.ACCESSIBLE_WITH_WHEEL_CHAIR,
)

/**
 * Attributes shown under the amenities title.
 */
private val amenityAttributes = listOf(
    ListingAttribute.FIREPLACE,
    ListingAttribute.PARQUET_FLOORING,
    ListingAttribute.STONE_FLOOR,
    ListingAttribute.DISHWASHER,
    ListingAttribute.TUMBLER,
    ListingAttribute.WASHING_MACHINE,
    ListingAttribute.CABLE,
    ListingAttribute.BROADBAND_INTERNET,
)

/**
 * Attributes shown under the "other" title, the last group on the step.
 */
private val otherAttributes = listOf(
    ListingAttribute.PETS_ALLOWED,
    ListingAttribute.RAISED_GROUND_FLOOR,
    ListingAttribute.UNDER_BUILDING_LAWS,
    ListingAttribute.RAMP,
    ListingAttribute.LIFTING_PLATFORM,
    ListingAttribute.PART_OF_COOPERATIVE,
)

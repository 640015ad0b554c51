package brilator

import android.net.Uri
import app.core.RuleEvaluator
import app.core.urls
import app.listing.validation.ListingUpdateValidator
import ch.bratator.android.model.Exporter
import ch.bratator.android.model.MyListingDraft
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.ValidationState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import listing.ListingSection
import listing.WizardState
import listing.WizardStep

/** The draft the wizard's steps edit. */
typealias ListingDraft = MyListingDraft

/** The wizard's listing, the steps not yet left (their sections are not judged yet) and the sections' validations. */
data class BrilaTorState(
    val mylisting: MyListingUpdate? = null,
    val active: Set<WizardStep> = emptySet(),
    val hasValidation: StepValidations = StepValidations(),
)

/** The listing with [update] applied to it as a draft. */
fun BrilaTorState.updateDraft(update: (ListingDraft) -> ListingDraft): BrilaTorState =
    mylisting?.let { copy(mylisting = update(ListingDraft(update = it)).update) } ?: this

/** Hands the sections' last validations to the overview. */
fun BrilaTorState.updateStepFlows() = hasValidation.publish()

/**
 * MutableStateFlow.update reruns the lambda if another writer changed the value in the meantime,
 * so the transform must have no side effects.
 */
suspend fun MutableStateFlow<BrilaTorState>.updateDraft(update: (ListingDraft) -> ListingDraft) =
    update { it.updateDraft(update) }

/**
 * Works on the current value only; the flow itself is not updated.
 */
fun MutableStateFlow<BrilaTorState>.updateStepFlows() = value.updateStepFlows()

/** The validations of the listing's sections, grouped by their step; [states] is what the overview shows. */
class StepValidations(validator: ListingUpdateValidator = ListingUpdateValidator(RuleEvaluator())) :
    Iterable<List<SectionValidation>> {
    // groupBy keeps the order in which each step first appears among ListingSection.entries.
    private val bySteps = ListingSection.entries.map { SectionValidation(it, validator) }
        .groupBy { it.section.step() }.values.toList()
    val sections = bySteps.flatten()
    // Stays null until the first publish, so the overview can tell "not judged yet" from an empty
    // list.
    private val statesMutable = MutableStateFlow<List<Pair<ListingSection, ValidationState>>?>(null)
    val states: StateFlow<List<Pair<ListingSection, ValidationState>>?> = statesMutable.asStateFlow()

    override fun iterator() = bySteps.iterator()

    fun publish() {
        // Sections whose state is still null are left out.
        statesMutable.value = sections.mapNotNull { validation -> validation.state?.let { validation.section to it } }
    }
}

/** One section's state: judged once its step is no longer active; [force] adds the third-party section. */
class SectionValidation(val section: ListingSection, private val validator: ListingUpdateValidator) {
    var state: ValidationState? = null
        private set
    var hasChanges = false
        private set

    fun validate(active: Set<WizardStep>, force: Boolean, update: MyListingUpdate) {
        // Only steps outside active are passed as done. For example, with every step active except
        // ADDRESS, only ADDRESS sections are judged; a section missing from the result gets a null
        // state.
        val validated = validator.validateSections(update, WizardStep.entries.toSet() - active, force)
            .firstOrNull { it.first == section }?.second
        // This is true on any change, including the first result replacing null.
        hasChanges = validated != state
        state = validated
    }
}

/** The purchase page of a listing package. */
val Exporter.purchaseUrl: Uri
    get() = urls.purchaseListingUrl

/** The link of a wizard state, as NavigationHelper.navigateTo takes it: brilator://wizard/PRICE, brilator://wizard/Paywall. */
val WizardState.uri: Uri
    get() = Uri.parse("brilator://wizard/" + ((this as? WizardState.Wizard)?.step ?: this))

/**
 * Reverses uri: a step name gives that step, a known state name gives that state, and anything
 * else falls back to Initialization.
 */
fun Uri.toWizardState(): WizardState =
    WizardStep.entries.firstOrNull { it.name == lastPathSegment }?.let { WizardState.Wizard(it) }
        ?: listOf(WizardState.Paywall, WizardState.PhoneVerification, WizardState.Purchase)
            .firstOrNull { it.toString() == lastPathSegment } ?: WizardState.Initialization

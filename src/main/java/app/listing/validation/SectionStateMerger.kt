package app.listing.validation

import ch.bratator.android.model.ValidationState
import listing.ListingSection
import listing.WizardStep as SectionStep

class SectionStateMerger {

    /** Merges section states into one state per step, keeping the greater state. */
    fun mergeStates(sectionStates: List<Pair<ListingSection, ValidationState>>): List<ValidationState> {
        // Each step starts as COMPLETE, the lowest state that can appear, so a step with no
        // sections stays complete.
        val mergedStates = MutableList(SECTION_COUNT) { ValidationState.COMPLETE }
        sectionStates.forEach { (section, sectionState) ->
            if (sectionState > mergedStates[section.step().ordinal]) {
                mergedStates[section.step().ordinal] = sectionState
            }
        }
        return mergedStates
    }

    companion object {
        /** All steps but the last one. */
        private val SECTION_COUNT = SectionStep.entries.size - 1
    }
}

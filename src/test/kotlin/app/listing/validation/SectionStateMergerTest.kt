/*
 * Checks that SectionStateMerger folds the sections' states into one state per wizard step, each
 * step taking its worst section.
 */
package app.listing.validation

import ch.bratator.android.model.ValidationState.COMPLETE
import ch.bratator.android.model.ValidationState.EMPTY
import ch.bratator.android.model.ValidationState.INCOMPLETE
import listing.ListingSection
import org.junit.Assert.assertEquals
import org.junit.Test

/** The wizard overview shows one state per step: the worst state among the step's sections. */
class SectionStateMergerTest {

    @Test
    fun eachStepTakesItsWorstSection() {
        // The INCOMPLETE ADDRESS outweighs the COMPLETE sections, giving the address step
        // INCOMPLETE; the EMPTY PRICE gives the price step EMPTY, and steps with no poorer section
        // come out COMPLETE.
        val merged = SectionStateMerger().mergeStates(
            listOf(
                ListingSection.OBJECT_TYPE to COMPLETE,
                ListingSection.ADDRESS to INCOMPLETE,
                ListingSection.PRICE to EMPTY,
                ListingSection.MAIN_FEATURES to COMPLETE,
                ListingSection.DESCRIPTION to COMPLETE,
            )
        )
        // address, price, images, description, contact details; the overview step has no state
        assertEquals(listOf(INCOMPLETE, EMPTY, COMPLETE, COMPLETE, COMPLETE), merged)
    }
}

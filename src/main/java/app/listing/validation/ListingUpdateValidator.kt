/*
 * Turns a listing update into one validation state per wizard section. Each section gets a Boolean
 * from a RuleEvaluator block of require checks, and validateSections combines it with whether that
 * section's step was viewed. The helpers only read the update, so their order sets only the output
 * order.
 */
package app.listing.validation

import app.core.PhoneValidator
import app.core.RuleEvaluator
import app.coroutines.isResidentialType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.ValidationState
import listing.ListingSection
import listing.WizardStep as SectionStep

/**
 * Section-level completeness of a listing update. THIRD_PARTY_ADVERTISING is only
 * reported when its section is shown.
 */
class ListingUpdateValidator(private val validator: RuleEvaluator) {

    fun validateSections(
        update: MyListingUpdate,
        viewedSteps: Set<SectionStep>,
        showThirdPartySection: Boolean
    ): List<Pair<ListingSection, ValidationState>> {
        // Eleven sections always appear, in this fixed order. DESCRIPTION, FEATURES, AMENITIES and
        // OTHER are hard-coded valid, so they become COMPLETE once their step is viewed.
        val rules = buildList {
            add(ListingSection.OBJECT_TYPE to isObjectTypeValid(update))
            add(ListingSection.ADDRESS to isAddressValid(update))
            add(ListingSection.PRICE to isPriceValid(update))
            add(ListingSection.MAIN_FEATURES to isMainFeaturesValid(update))
            add(ListingSection.AVAILABILITY to isAvailabilityValid(update))
            add(ListingSection.IMAGES to isImagesValid(update))
            add(ListingSection.DESCRIPTION to true)
            add(ListingSection.FEATURES to true)
            add(ListingSection.AMENITIES to true)
            add(ListingSection.OTHER to true)
            add(ListingSection.CONTACT_DETAILS to isContactValid(update))
            // With the flag off the list has eleven entries, and this section is absent from the
            // result rather than EMPTY.
            if (showThirdPartySection) add(ListingSection.THIRD_PARTY_ADVERTISING to true)
        }
        return rules.map { (section, valid) ->
            val state = when {
                // Not being viewed wins over validity: a fully filled ADDRESS whose step is
                // missing from viewedSteps still reports EMPTY.
                section.step() !in viewedSteps -> ValidationState.EMPTY // not visited
                valid -> ValidationState.COMPLETE
                else -> ValidationState.INCOMPLETE
            }
            section to state
        }
    }

    private fun isObjectTypeValid(update: MyListingUpdate) =
        validator.evaluate { requireNonNull(update.objectType) }
    private fun isAddressValid(update: MyListingUpdate) =
        validator.evaluate {
            requireNonEmptyString(update.street)
            requireNonNull(update.zipCode)
            requireNonEmptyString(update.city)
        }

    /** Sale needs a selling price, rent a net or gross rent; other offer types need nothing. */
    private fun isPriceValid(update: MyListingUpdate) = validator.evaluate {
        when (update.offerType) {
            ListingOfferType.SALE -> requireNonNull(update.sellingPrice)
            // Either rent satisfies the check. For example, rentNet null with rentGross 1500
            // passes, and only both null fails.
            ListingOfferType.RENT -> requireNonNull(update.rentNet ?: update.rentGross)
            else -> Unit
        }
    }

    private fun isMainFeaturesValid(update: MyListingUpdate) = validator.evaluate {
        // A null or non-residential object type makes this block require nothing, so the section
        // is valid.
        if (update.objectType?.isResidentialType() == true) requireNonNull(update.numberOfRooms)
    }

    private fun isAvailabilityValid(update: MyListingUpdate) = validator.evaluate {
        requireNonNull(update.movingDateType)
        if (update.movingDateType == MovingDateType.SPECIFIC_DATE) {
            requireNonNull(update.movingDate)
        }
    }

    private fun isImagesValid(update: MyListingUpdate) = validator.evaluate {
        requireNonEmptyCollection(update.images)
    }

    private fun isContactValid(update: MyListingUpdate) = validator.evaluate {
        requireNonEmptyString(update.advertiserPhone)
        // takeIf yields null when PhoneValidator rejects the number, so a rejected phone is
        // checked the same way as a missing one.
        requireNonEmptyString(update.advertiserPhone?.takeIf { PhoneValidator.isValid(it) })
    }
}

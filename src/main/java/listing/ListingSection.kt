/*
 * Ties each section of a listing to one wizard step, read through step(). Several sections share a
 * step, so OBJECT_TYPE and ADDRESS both lead to the ADDRESS step and FEATURES leads to
 * DESCRIPTION.
 */
package listing

/**
 * The sections of a listing as the wizard shows and validates them, in overview order; each
 * belongs to the wizard step that edits it.
 */
enum class ListingSection(private val wizardStep: WizardStep) {
    OBJECT_TYPE(WizardStep.ADDRESS),
    ADDRESS(WizardStep.ADDRESS),
    PRICE(WizardStep.PRICE),
    MAIN_FEATURES(WizardStep.PRICE),
    AVAILABILITY(WizardStep.PRICE),
    IMAGES(WizardStep.IMAGES),
    DESCRIPTION(WizardStep.DESCRIPTION),
    FEATURES(WizardStep.DESCRIPTION),
    AMENITIES(WizardStep.DESCRIPTION),
    OTHER(WizardStep.DESCRIPTION),
    CONTACT_DETAILS(WizardStep.CONTACT_DETAILS),
    THIRD_PARTY_ADVERTISING(WizardStep.CONTACT_DETAILS);

    fun step(): WizardStep = wizardStep
}

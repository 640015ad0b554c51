package listing

/**
 * States of the listing wizard.
 */
sealed class WizardState {

    /**
     * Step-by-step wizard showing the given step.
     */
    data class Wizard(
        val step: WizardStep
    ) : WizardState() {
        /**
         * At OVERVIEW this returns an equal state instead of failing.
         */
        fun nextStep(): Wizard = Wizard(step.next() ?: step)
        /**
         * At ADDRESS this returns an equal state instead of failing.
         */
        fun previousStep(): Wizard = Wizard(step.previous() ?: step)

        companion object {
            // Shared instances. As a data class, equality still compares the step, not identity.
            private val ADDRESS = Wizard(WizardStep.ADDRESS)
            private val OVERVIEW = Wizard(WizardStep.OVERVIEW)

            fun getAddressState(): Wizard = ADDRESS
            fun getOverviewState(): Wizard = OVERVIEW
        }
    }

    /**
     * Purchasing a listing plan.
     */
    data object Purchase : WizardState()

    /**
     * Verifying the user's phone number.
     */
    data object PhoneVerification : WizardState()

    /**
     * Displaying a paywall.
     */
    data object Paywall : WizardState()

    /**
     * Initial state of the wizard.
     */
    data object Initialization : WizardState()
}

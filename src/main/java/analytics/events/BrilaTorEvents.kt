/*
 * Parameterless singleton events for the BrilaTor group: nine mark a step or screen being shown,
 * and the other four mark create or edit completion, saving a draft or discarding. None overrides
 * params, so two events compare equal only when both group and name match.
 */
package analytics.events

object BrilaTorEvents : EventGroup("BrilaTor") {

    /**
     * The step events share a Show prefix, giving names such as BrilaTor_ShowAddressStep.
     */
    object BrilaTorShowAddressStepEvent : AnalyticsEvent(this, "ShowAddressStep")

    object BrilaTorShowContactDetailsStepEvent : AnalyticsEvent(this, "ShowContactDetailsStep")

    object BrilaTorShowDescriptionStepEvent : AnalyticsEvent(this, "ShowDescriptionStep")

    object BrilaTorShowImagesStepEvent : AnalyticsEvent(this, "ShowImagesStep")

    object BrilaTorShowPriceStepEvent : AnalyticsEvent(this, "ShowPriceStep")

    object BrilaTorShowOverviewEvent : AnalyticsEvent(this, "ShowOverview")

    object BrilaTorShowPhoneVerificationEvent : AnalyticsEvent(this, "ShowPhoneVerification")

    object BrilaTorShowPaywallEvent : AnalyticsEvent(this, "ShowPaywall")

    object BrilaTorShowPurchaseEvent : AnalyticsEvent(this, "ShowPurchase")

    /**
     * Create and edit completion are separate names, so "BrilaTor_CreateCompleted" never
     * collides with "BrilaTor_EditCompleted".
     */
    object BrilaTorCreateCompletedEvent : AnalyticsEvent(this, "CreateCompleted")

    object BrilaTorEditCompletedEvent : AnalyticsEvent(this, "EditCompleted")

    object BrilaTorSaveDraftEvent : AnalyticsEvent(this, "SaveDraft")

    object BrilaTorDiscardEvent : AnalyticsEvent(this, "Discard")
}

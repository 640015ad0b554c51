/*
 * Parameterless ValraRen events for opening and closing the create-listing, debt-extract and
 * marketing screens, plus the start of marketing.
 */
package analytics.events

object ValraRenEvents : EventGroup("ValraRen") {

    object ValraRenCreateListingOpenedEvent : AnalyticsEvent(this, "CreateListingOpened")

    object ValraRenCreateListingClosedEvent : AnalyticsEvent(this, "CreateListingClosed")

    object ValraRenDebtExtractOpenedEvent : AnalyticsEvent(this, "DebtExtractOpened")

    object ValraRenDebtExtractClosedEvent : AnalyticsEvent(this, "DebtExtractClosed")

    object ValraRenMarketingOpenedEvent : AnalyticsEvent(this, "MarketingOpened")

    object ValraRenMarketingClosedEvent : AnalyticsEvent(this, "MarketingClosed")

    /**
     * Its name differs from MarketingOpened, so the two events never compare equal.
     */
    object ValraRenMarketingStartEvent : AnalyticsEvent(this, "MarketingStart")
}

package subscription.model

/**
 * The subscription screen may display subscriptions in list or map form.
 */
internal enum class SubscriptionsViewMode {
    /**
     * There are only two modes, so a when expression over this enum needs both branches.
     */
    LIST,
    MAP
}

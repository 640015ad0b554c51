/*
 * Collects twelve injected rules into one fixed array and registers each of them with a
 * DataRuleRegistry.
 */
package app.rules

class DataRuleInstaller(
	applicationThreadsRule: ApplicationThreadRule,
	authUserRule: AuthUserRule,
	priorityRule: CheckUserTierRule,
	favoritesRule: FavoritesRule,
	likeStatusRule: ListingCacheRule,
	listingsRule: ListingRefreshRule,
	localeRule: LocaleRule,
	myListingsRule: MyListingsRule,
	notificationsRule: NotificationsRule,
	phoneNumbersRule: PhoneNumberRule,
	subscriptionsRule: SubscriptionsRule,
	unreadStateRule: UnreadStateRule
) {

	private val rules: Array<UserTierRule> = arrayOf(
		applicationThreadsRule,
		authUserRule,
		priorityRule,
		favoritesRule,
		likeStatusRule,
		listingsRule,
		localeRule,
		myListingsRule,
		notificationsRule,
		phoneNumbersRule,
		subscriptionsRule,
		unreadStateRule
	)

	/**
	 * Adds the rules in array order; the registry appends to a plain list, so calling this twice
	 * registers each rule twice.
	 */
	fun registerAll(dataRuleRegistry: DataRuleRegistry) {
		for (rule in rules) {
			dataRuleRegistry.registerRule(rule)
		}
	}
}

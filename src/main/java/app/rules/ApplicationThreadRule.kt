/*
 * Clears the stored application threads when the user logs out; no other UserTierRule hook is
 * overridden.
 */
package app.rules

import app.repository.ApplicationThreadRepository

class ApplicationThreadRule(
    private val applicationThreadRepository: ApplicationThreadRepository,
) : UserTierRule {

    override suspend fun onLoggedOut() {
        applicationThreadRepository.clear()
    }
}

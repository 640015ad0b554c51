package app.rules

import app.repository.PhoneNumberRepository

/**
 * Has no refresh or session work, only the logout cleanup.
 */
class PhoneNumberRule(
    private val phoneNumberRepository: PhoneNumberRepository,
) : UserTierRule {
    // Clears the cached phone number data when the user logs out.
    override suspend fun onLoggedOut() {
        phoneNumberRepository.clearPhoneNumbers()
    }
}

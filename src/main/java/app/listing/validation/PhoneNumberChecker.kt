/*
 * Checks a new phone number against a list, counting only verified entries, and compares numbers
 * with the platform's PhoneNumberUtils.
 */
package app.listing.validation

import android.os.Build
import android.telephony.PhoneNumberUtils
import ch.bratator.android.model.PhoneNumber

/** Returns false when the number matches a verified phone number in the list. */
class PhoneNumberChecker {

    fun isUniquePhoneNumber(newNumber: String?, existingPhones: List<PhoneNumber>?): Boolean {
        // Missing input or an empty list cannot conflict, so the number counts as unique.
        if (newNumber == null || existingPhones == null) return true
        if (existingPhones.isEmpty()) return true

        return existingPhones.none { phone ->
            phone.verified && isSamePhoneNumber(phone.phoneNumber, newNumber)
        }
    }

    private fun isSamePhoneNumber(first: String, second: String): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PhoneNumberUtils.areSamePhoneNumber(first, second, "ch")
        } else {
            // Below Android S, areSamePhoneNumber is unavailable, so the deprecated compare
            // without a country is used.
            @Suppress("DEPRECATION")
            PhoneNumberUtils.compare(first, second)
        }
}

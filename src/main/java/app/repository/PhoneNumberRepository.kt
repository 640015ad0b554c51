/*
 * Holds the user's phone numbers in memory as a nullable list in a state flow. fetch fills the
 * list from the service, and each verification call patches it with the number the service
 * returns, matched by pk. phoneNumbers reads the current snapshot.
 */
package app.repository

import app.core.SingleExecutionMonitor
import app.coroutines.unwrapOrThrow
import app.services.PhoneNumberService
import ch.bratator.android.model.PhoneNumber
import ch.bratator.android.model.PhoneNumberVerificationType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PhoneNumberRepository(
    private val phoneNumberService: PhoneNumberService,
    private val coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * Null means the list has not been loaded yet or has been cleared, which is different from an
     * empty list.
     */
    private val phoneNumbersState: MutableStateFlow<List<PhoneNumber>?> = MutableStateFlow(null)
    private val mutex = SingleExecutionMonitor()

    val phoneNumbers: List<PhoneNumber>?
        get() = phoneNumbersState.value

    // Replaces the cached entry with the same pk, or appends the number if none matches.
    private fun upsertPhoneNumber(number: PhoneNumber) {
        // update retries its lambda with compare-and-set under contention, so the lambda only
        // computes a new list from the old one.
        phoneNumbersState.update {
            // The "== true" also covers a null cache, which falls to the append branch: with a
            // null cache and pk 5 the result is [pk 5]. A cache of [pk 3, old pk 5] becomes [pk 3,
            // new pk 5].
            if (it?.any { cached -> cached.pk == number.pk } == true) {
                it.map { cached ->
                    if (cached.pk == number.pk) number else cached
                }
            } else {
                it.orEmpty() + number
            }
        }
    }

    suspend fun beginVerification(phoneNumber: String, type: PhoneNumberVerificationType): PhoneNumber {
        val number = phoneNumberService.beginVerification(phoneNumber, type).unwrapOrThrow()
        // The list is patched with the returned number, so phoneNumbers shows it without a
        // refetch.
        upsertPhoneNumber(number)
        return number
    }

    suspend fun completeVerification(id: Int, code: String): PhoneNumber {
        val number = phoneNumberService.completeVerification(id, code).unwrapOrThrow()
        upsertPhoneNumber(number)
        return number
    }

    suspend fun fetch() {
        // NonCancellable lets the fetch and its store finish even if the caller's coroutine is
        // cancelled.
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.executeOrSkip {
                val response = phoneNumberService.getPhoneNumbers().unwrapOrThrow()
                // The whole list is replaced, so earlier upserts are superseded by the server's
                // answer.
                phoneNumbersState.value = response
            }
        }
    }

    fun clearPhoneNumbers() {
        // This resets the list to the unloaded state, not to an empty list.
        phoneNumbersState.value = null
    }
}

/*
 * Declares suspend operations for phone numbers: listing them, starting verification of a number
 * over a chosen channel, and completing that verification by id with a code.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.PhoneNumber
import ch.bratator.android.model.PhoneNumberVerificationType

interface PhoneNumberService {
    suspend fun getPhoneNumbers(): ApiResult<List<PhoneNumber>>
    suspend fun beginVerification(
        phoneNumber: String,
        type: PhoneNumberVerificationType
    ): ApiResult<PhoneNumber>

    suspend fun completeVerification(
        id: Int,
        code: String
    ): ApiResult<PhoneNumber>
}

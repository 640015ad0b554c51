/*
 * Implements PhoneNumberService on top of a PhoneNumberApi created by Retrofit. Each method gives
 * makeApiCall two lambdas: one that performs the request and one that turns the returned DTO into
 * the PhoneNumber model through DtoMapper. Verification takes two calls. beginVerification creates
 * the number with a channel, and completeVerification then updates that record by id with the
 * code.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.endpoints.PhoneNumberApi
import ch.bratator.android.api.dtos.PhoneNumberCreateDTO
import ch.bratator.android.api.dtos.PhoneNumberUpdateDTO
import ch.bratator.android.model.PhoneNumber
import ch.bratator.android.model.PhoneNumberVerificationType
import retrofit2.Retrofit

class PhoneNumberServiceImpl(retrofit: Retrofit) : PhoneNumberService {
    private val api = retrofit.create(PhoneNumberApi::class.java)

    /**
     * The mapper converts each element of the response list in order, so an empty response gives
     * an empty list.
     */
    override suspend fun getPhoneNumbers(): ApiResult<List<PhoneNumber>> {
        return makeApiCall(
            apiCall = { api.getPhoneNumbers() },
            mapper = { phoneNumbers ->
                phoneNumbers.map { phoneNumber ->
                    with(DtoMapper) { phoneNumber.toPhoneNumber() }
                }
            }
        )
    }

    override suspend fun beginVerification(
        phoneNumber: String,
        type: PhoneNumberVerificationType
    ): ApiResult<PhoneNumber> {
        return makeApiCall(
            apiCall = {
                api.createPhoneNumber(
                    PhoneNumberCreateDTO(
                        phoneNumber = phoneNumber,
                        via = when (type) {
                            // The when covers every enum case, so adding a new
                            // PhoneNumberVerificationType stops this from compiling until it gets
                            // its own via string.
                            PhoneNumberVerificationType.SMS -> "sms"
                            PhoneNumberVerificationType.PHONE_CALL -> "call"
                        }
                    )
                )
            },
            mapper = { with(DtoMapper) { it.toPhoneNumber() } }
        )
    }

    /**
     * The same id is passed as updatePhoneNumber's first argument and as pk in the body, so the
     * two always match.
     */
    override suspend fun completeVerification(id: Int, code: String): ApiResult<PhoneNumber> {
        return makeApiCall(
            apiCall = {
                api.updatePhoneNumber(
                    id,
                    PhoneNumberUpdateDTO(
                        token = code,
                        pk = id
                    )
                )
            },
            mapper = { with(DtoMapper) { it.toPhoneNumber() } }
        )
    }

}

/*
 * Retrofit calls to list, create and patch phone numbers. Create and update use separate DTO
 * types, while both return the resulting PhoneNumberDTO.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PhoneNumberCreateDTO
import ch.bratator.android.api.dtos.PhoneNumberDTO
import ch.bratator.android.api.dtos.PhoneNumberUpdateDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface PhoneNumberApi {
    @GET("/api/v1/phone-number/")
    suspend fun getPhoneNumbers(): Response<List<PhoneNumberDTO>>

    /**
     * The PATCH sends only what PhoneNumberUpdateDTO serializes, addressed by the number's pk.
     */
    @PATCH("/api/v1/phone-number/{pk}/")
    suspend fun updatePhoneNumber(
        @Path("pk") pk: Int,
        @Body phoneNumber: PhoneNumberUpdateDTO,
    ): Response<PhoneNumberDTO>

    @POST("/api/v1/phone-number/")
    suspend fun createPhoneNumber(@Body phoneNumber: PhoneNumberCreateDTO): Response<PhoneNumberDTO>
}

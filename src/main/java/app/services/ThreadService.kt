package app.services

import api.client.ApiResult

/**
 * Each call returns an ApiResult, so network or server failures reach the caller as values rather
 * than being thrown.
 */
interface ThreadService {
    /** Returns true if the user has any threads in the applicant role. */
    suspend fun hasApplicantThreads(): ApiResult<Boolean>

    /** Returns the PK of the first applicant thread for the listing, or null if no thread exists. */
    suspend fun getApplicationThreadPk(listingPk: Int): ApiResult<Int?>

    /** Returns true if the user has any threads in the advertiser role. */
    suspend fun hasAdvertiserThreads(): ApiResult<Boolean>
}

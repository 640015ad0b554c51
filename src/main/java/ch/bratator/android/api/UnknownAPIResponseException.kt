/*
 * Exception carrying a status code and a response body that may be null.
 */
package ch.bratator.android.api

class UnknownAPIResponseException(val statusCode: Int, val responseBody: String?) : Exception()

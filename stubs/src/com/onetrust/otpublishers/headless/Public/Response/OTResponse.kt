// Stand-in for OneTrust's OTResponse (com.onetrust.otpublishers.headless), which no registry here serves.
package com.onetrust.otpublishers.headless.Public.Response

/**
 * Holds a response's type, code, message and nullable data.
 */
class OTResponse(
    val responseType: String,
    val responseCode: Int,
    val responseMessage: String,
    val responseData: String?,
) {
    override fun toString(): String =
        "OTResponse{responseType='$responseType', responseCode=$responseCode, " +
            "responseMessage='$responseMessage', responseData='$responseData'}"
}

/*
 * Lists the SDKs whose consent broadcasts are tracked, keyed by their broadcast action.
 */
package app.consent

enum class ConsentSdk(val sdkId: String) {
    FIREBASE(sdkId = "YOUR_FIREBASE_SDK_ID"),
}

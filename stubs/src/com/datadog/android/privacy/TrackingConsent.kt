// Stand-in for the Datadog Android SDK's tracking consent (dd-sdk-android-core, not served here).
package com.datadog.android.privacy

/**
 * The SDK also has NOT_GRANTED.
 */
enum class TrackingConsent { GRANTED, PENDING }

/*
 * Two channels, SMS or phone call, for verifying a number.
 */
package ch.bratator.android.model

enum class PhoneNumberVerificationType {
    SMS,
    PHONE_CALL,
}

/*
 * Wraps a single token string in a data class, so two devices with equal tokens compare equal.
 */
package ch.bratator.android.model

data class RegisteredDevice(val token: String)

/*
 * Holds three flags, one for each login method: social, password and passwordless.
 */
package ch.bratator.android.model

data class AccountCheck(
    val canLoginSocial: Boolean,
    val canLoginPassword: Boolean,
    val canLoginPasswordless: Boolean
)

/*
 * Carries sign-up fields as one immutable value, including two separate password strings.
 */
package ch.bratator.android.model

data class Registration(
    val email: String,
    val firstName: String,
    val lastName: String,
    val password1: String,
    val password2: String,
)

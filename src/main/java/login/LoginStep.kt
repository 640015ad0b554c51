/*
 * Lists the five steps of the login and registration flow.
 */
package login

enum class LoginStep {
    EMAIL_CHECK,
    LOGIN,
    LOGIN_OTP,
    REGISTER,
    OTP,
}

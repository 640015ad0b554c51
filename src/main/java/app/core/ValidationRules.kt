/*
 * Groups validation rules for each input field and checks text against a list, reporting the first
 * rule that fails.
 */
package app.core

val emailRules: List<ValidationRule> = listOf(
    NotBlankRule,
    EmailValidator
)

val nameRules: List<ValidationRule> = listOf(
    NotBlankRule,
    MinLengthRule(3),
    MultiWordValidator
)

val phoneRules: List<ValidationRule> = listOf(
    NotBlankRule,
    PhoneValidator
)

val passwordRules: List<ValidationRule> = listOf(
    NotBlankRule,
    TextLengthValidator(6, 25)
)

/**
 * A blank code, a code with non-digits, and a code that is too short or too long each fail the
 * first rule here that catches them.
 */
val otpCodeRules: List<ValidationRule> = listOf(
    NotBlankRule,
    DigitsValidator,
    MinLengthRule(6),
    MaxLengthRule(6),
)

/**
 * Matches the whole string only. For example, "123456789" matches and "12345678" does not.
 */
val digitsPattern = Regex("^\\d{9,}$")

// Returns the first rule this text does not satisfy, or null if all pass.
fun String.findFirstViolation(rules: List<ValidationRule>): ValidationRule? {
    // Rules are checked in list order. A blank name therefore reports NotBlankRule, even though
    // MinLengthRule(3) would also fail.
    rules.forEach {
        if (!it.isValid(this)) {
            return it
        }
    }
    return null
}

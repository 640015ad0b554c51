package app.core

val basicRules: List<TextValidator> = listOf(
    NotBlankRule,
    EmailValidator
)

val nameRules: List<TextValidator> = listOf(
    NotBlankRule,
    MinLengthRule(3),
    MultiWordValidator
)

val emailRules: List<TextValidator> = listOf(
    NotBlankRule,
    PhoneValidator
)

val usernameRules: List<TextValidator> = listOf(
    NotBlankRule,
    TextLengthValidator(6, 25)
)

val passwordRules: List<TextValidator> = listOf(
    NotBlankRule,
    DigitsValidator,
    MinLengthRule(6),
    MaxLengthRule(6),
)

/**
 * Matches text made only of digits, at least nine of them.
 */
val digitsPattern = Regex("^\\d{9,}$")

// Returns the first rule this text does not satisfy, or null if all pass.
fun String.findFirstViolation(rules: List<TextValidator>): TextValidator? {
    rules.forEach {
        if (!it.isValidKey(this)) {
            return it
        }
    }
    return null
}

/*
 * Checks findFirstViolation against the rule lists, and the messages the rules give. A text is
 * checked rule by rule in list order, and the first failing rule is returned, or null when all
 * pass. The order of a list therefore decides which message a field shows.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rule lists the form fields check their text against, and the messages the rules give. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidationRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun firstBrokenRuleIsReported() {
        // A blank text fails NotBlankRule before EmailValidator is reached.
        assertSame(NotBlankRule, " ".findFirstViolation(emailRules))
        assertSame(EmailValidator, "anna@example".findFirstViolation(emailRules))
        assertNull("anna@example.com".findFirstViolation(emailRules))
        assertSame(MultiWordValidator, "Anna".findFirstViolation(nameRules))
        // Several spaces between the words still make two words.
        assertNull("Anna   Muster".findFirstViolation(nameRules))
    }

    @Test
    fun phoneNumbersIgnoreSeparatorsButNeedNineDigits() {
        // Spaces, brackets, dashes and the plus sign are skipped; this number has eleven digits.
        assertNull("+41 (44) 123-45-67".findFirstViolation(phoneRules))
        // Eight digits are too few, and a letter among the digits fails as well.
        assertSame(PhoneValidator, "044 123 45".findFirstViolation(phoneRules))
        assertSame(PhoneValidator, "044 123 45 6x".findFirstViolation(phoneRules))
    }

    @Test
    fun codesAreSixDigitsAndPasswordsSixToTwentyFive() {
        assertNull("123456".findFirstViolation(otpCodeRules))
        assertSame(DigitsValidator, "12a456".findFirstViolation(otpCodeRules))
        // "12345" passes DigitsValidator, so the length rule reports it; length rules are compared
        // by class because each carries its own limit.
        assertEquals(MinLengthRule::class, "12345".findFirstViolation(otpCodeRules)!!::class)
        assertEquals(MaxLengthRule::class, "1234567".findFirstViolation(otpCodeRules)!!::class)
        assertNull("secret".findFirstViolation(passwordRules))
        assertEquals(TextLengthValidator::class, "x".repeat(26).findFirstViolation(passwordRules)!!::class)
    }

    @Test
    fun messagesComeFromResourcesWithTheLimits() {
        // The limit is filled into the resource text, which is read through the Robolectric
        // application context.
        assertEquals("At most 6 characters", MaxLengthRule(6).getMessage(context))
        assertEquals("Invalid email", EmailValidator.getMessage(context))
        // TextErrorMessage gives back the text it holds.
        assertEquals("server says no", TextErrorMessage("server says no").getMessage(context))
    }
}

/*
 * Tests form fields and FormViewModel under Robolectric with a plain Application. A field's error
 * is recomputed on every setValue but becomes visible only after blur or a submit. submit checks
 * every field first and calls performSubmit only when all of them pass. It then maps the server's
 * field messages onto fields by their key in getFields.
 */
package form

import android.app.Application
import app.form.fields.EmailFormField
import app.form.fields.OtpCodeFormField
import ch.bratator.android.model.Error
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A field's error is kept as the text changes and shown after blur, a form check or a server message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormFieldTest {
    @Test
    fun errorIsShownOnlyAfterTheFieldLostFocus() {
        val field = EmailFormField()
        field.onFocus()
        field.setValue("anna@")
        // While the field has focus, the error exists but stays hidden.
        assertFalse(field.visibleFlow.value)
        assertTrue(field.errorFlow.value != null)
        field.onBlur()
        assertTrue(field.visibleFlow.value)
        assertFalse(field.focusFlow.value)
        field.setValue("anna@example.com")
        // A valid address clears the error, even though the field stays visible.
        assertNull(field.errorFlow.value)
    }

    @Test
    fun submitChecksEveryFieldAndMapsServerFieldErrors() {
        val email = EmailFormField("anna@example.com")
        val code = OtpCodeFormField("12")
        val form = object : FormViewModel<Unit>() {
            // result is a var so the test can switch between a failing and a successful answer
            // across submits. The "email" key matches the key in getFields.
            var result = FormResult<Unit>(error = Error(fieldMessages = mapOf("email" to listOf("taken", "again"))))
            override fun getFields() = mapOf("email" to email, "otp" to code)
            override fun performSubmit(onResult: (FormResult<Unit>) -> Unit) = onResult(result)
        }
        var finished: FormResult<Unit>? = null
        form.submit { finished = it }
        // "12" fails the code check, so performSubmit never runs and the callback stays unset. The
        // submit also makes the failing field's error visible.
        assertNull(finished)
        assertFalse(form.enabledFlow.value)
        assertTrue(code.visibleFlow.value)

        code.setValue("123456")
        form.submit { finished = it }
        assertFalse(form.validFlow.value)
        assertFalse(form.enabledFlow.value)
        // Several server messages for one field are joined with newlines.
        assertEquals("taken\nagain", email.errorFlow.value!!.getMessage(org.robolectric.RuntimeEnvironment.getApplication()))

        // FormResult.EMPTY counts as success, so the third submit ends the form as valid.
        form.result = FormResult.EMPTY
        form.submit { finished = it }
        assertTrue(finished!!.isSuccess)
        assertTrue(form.validFlow.value)
    }
}

/*
 * Passes GoogleSignInContract.parseResult the result codes and status extras a sign-in activity
 * can return, and checks which ones become Canceled and which become Error. The status travels as
 * a Status object in the "googleSignInStatus" extra.
 */
package social

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A Google sign-in that did not succeed is a cancel when the user backed out, otherwise an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleSignInContractTest {
    private fun resultWithStatus(code: Int) =
        GoogleSignInContract.parseResult(Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(code)))

    @Test
    fun failedSignInIsAnErrorUnlessCancelled() {
        // A result with no intent at all counts as a cancel.
        assertEquals(GoogleSignInContract.SignInResult.Canceled, GoogleSignInContract.parseResult(Activity.RESULT_CANCELED, null))
        // With RESULT_CANCELED, status 12501 is parsed as a cancel and 12500 as an error.
        assertEquals(GoogleSignInContract.SignInResult.Canceled, resultWithStatus(12501))
        assertTrue(resultWithStatus(12500) is GoogleSignInContract.SignInResult.Error)
        val failedTask = Intent().putExtra("googleSignInStatus", Status(12500))
        // A failing status outweighs RESULT_OK, so the result is still an error.
        assertTrue(GoogleSignInContract.parseResult(Activity.RESULT_OK, failedTask) is GoogleSignInContract.SignInResult.Error)
    }
}

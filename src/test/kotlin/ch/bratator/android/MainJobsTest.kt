package ch.bratator.android

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 1-4: a deep link, and the start-up overlays (privacy update card, rating popup). */
class MainJobsTest : AppTest() {

    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    private fun deliver(intent: Intent) = compose.runOnUiThread {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
    }

    private fun openLink(path: String) = deliver(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl + path)))

    @Test
    fun myListingsLinkSelectsTheListingsTab() {
        openLink("/en/my/flat/")
        compose.waitUntil(10_000) { runCatching { tab("Listings").assertIsSelected() }.isSuccess }
    }

    @Test
    fun privacyUpdateCardShowsAtStartUntilDismissed() {
        Firebase.remoteConfig.setDefaultsAsync(mapOf("privacy_update_enabled" to true))
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                waitForText("Privacy update open link")
                compose.onNodeWithText("Dismiss message").performClick()
                compose.waitUntil(5_000) { compose.onAllNodesWithText("Privacy update open link").fetchSemanticsNodes().isEmpty() }
            }
        } finally {
            Firebase.remoteConfig.setDefaultsAsync(mapOf("privacy_update_enabled" to false))
        }
    }

    @Test
    fun ratingPopupRateOpensTheStoreAndEachAnswerIsKept() {
        val activity = compose.activity
        for ((button, kept) in listOf(AlertDialog.BUTTON_NEUTRAL to 1, AlertDialog.BUTTON_NEGATIVE to 2, AlertDialog.BUTTON_POSITIVE to 0)) {
            compose.runOnUiThread {
                activity.appRatingHelper.showRatingDialog(activity)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(kept, activity.appPreferences.rateButton)
        }
        assertTrue(shadowOf(activity.application).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/details"))
    }
}

package settings

import android.app.Activity
import android.app.Notification
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import app.navigation.GeneralFeedbackDestination
import ch.bratator.android.AppState
import ch.bratator.android.AppTest
import ch.bratator.android.freshStart
import ch.bratator.android.keepPushToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.userByEmail
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Login, the settings menu, logout and account deletion, profile, notification settings, legal, feedback, force update. */
class AccountJobsTest : AppTest() {
    private fun tap(text: String) {
        waitForText(text)
        // The scroll runs inside runCatching because performScrollTo throws for a node that has no
        // scrollable parent, and the click goes ahead either way.
        compose.onAllNodesWithText(text)[0].apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun type(label: String, text: String) {
        waitForText(label)
        compose.onAllNodesWithText(label)[0].performTextInput(text)
    }

    /** From the start: the Settings tab, then the email step of the login. */
    private fun openLogin(email: String) {
        waitForText("Settings")
        tap("Settings")
        type("Email", email)
        tap("Email check submit")
    }

    private fun openSettings() {
        logIn()
        waitForText("Settings")
        tap("Settings")
        // Waiting for the profile row means callers start on a menu that has been rendered.
        waitForText("Settings profile")
    }

    /** Logged in, the system's notification preferences open the app's notification settings. */
    private fun openNotificationSettings() {
        logIn()
        waitForText("Settings")
        // The intent carries the notification-preferences category and is delivered on the UI
        // thread to the running activity as a new intent, the same way the system would deliver
        // it.
        val prefs = Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, prefs) }
    }

    /**
     * Reads Anna's saved direct-message choice from the store, or null when her notifications
     * entry is missing or is not a map.
     */
    private fun directMessages() = server.store.userByEmail("anna@example.org")!!["notifications"].let { it as? Map<*, *> }?.get("direct_messages")

    /** Taps a menu row, then the button of the same name in the dialog it opened. */
    private fun confirm(row: String) {
        tap(row)
        // Requiring a dialog ancestor stops the menu row itself, which has the same text, from
        // matching.
        val button = hasText(row) and hasClickAction() and hasAnyAncestor(isDialog())
        // Polling fetchSemanticsNodes tolerates the dialog still opening, whereas onNode would
        // fail at once.
        compose.waitUntil(5_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(button).performClick()
    }

    /**
     * A lower order makes this rule wrap every rule with a higher order, so it acts before and
     * after them.
     */
    @get:Rule(order = -2)
    val fresh = freshStart()

    /** Waits for the server's state, running the main thread's work meanwhile (the app's coroutines resume there). */
    private fun waitForServer(test: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); test() }

    @Test
    fun passwordLoginOpensTheSettingsMenuAndForgotPasswordItsPage() {
        openLogin("anna@example.org")
        tap("Forgot password")
        // The reset page opens outside the app, so the started intent is read from the
        // application's shadow and its path is checked.
        val reset = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, reset.action)
        assertTrue(reset.dataString!!.contains("/accounts/password/reset/"))
        type("Password", "anna-secret-1")
        tap("Email login submit")
        waitForText("Settings profile")
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun hardwareEnterInTheEmailFieldChecksTheEmailOnce() {
        waitForText("Settings")
        tap("Settings")
        type("Email", "carla@example.org")
        // Enter is sent as a hardware key on the email field instead of tapping submit.
        compose.onAllNodesWithText("Email")[0].performKeyInput { pressKey(Key.Enter) }
        waitForText("Otp code hint")
        settle()
        // Exactly one email-check request shows that Enter did not start the check twice.
        assertEquals(1, server.answered.count { it == "GET /api/v1/auth/email-check/" })
    }

    @Test
    fun accountWithoutPasswordLogsInWithTheEmailedCode() {
        openLogin("carla@example.org")
        waitForText("Otp code hint")
        type("Code", server.lastCode("carla@example.org")!!)
        tap("Library forms button email submit text")
        waitForText("Settings profile")
    }

    @Test
    fun twoFactorAccountLogsInWithPasswordThenTheEmailedCode() {
        openLogin("ben@example.org")
        type("Password", "ben-secret-22")
        tap("Email login submit")
        waitForText("Otp code hint")
        type("Code", server.lastCode("ben@example.org")!!)
        tap("Library forms button email submit text")
        waitForText("Settings profile")
    }

    @Test
    fun newEmailRegistersTheAccountWithItsPhone() {
        openLogin("dora@example.org")
        type("Full name", "Dora Brun")
        type("Phone", "+41 79 555 01 02")
        type("Password", "dora-secret-3")
        type("Library forms field repeat password", "dora-secret-3")
        tap("Library forms button register submit text")
        waitForText("Settings profile")
        val dora = server.store.userByEmail("dora@example.org")!!
        assertEquals(listOf("Dora", "Brun"), listOf(dora["first_name"], dora["last_name"]))
        // The phone may reach the store after the profile shows, so the test polls, and "+41 79
        // 555 01 02" is kept as the digits "41795550102".
        compose.waitUntil(10_000) { dora["phone_number"] == "41795550102" }
    }

    @Test
    fun settingsMenuOpensTheSavedAlerts() {
        openSettings()
        tap("Settings subscriptions")
        waitForText("Zürich rentals")
    }

    @Test
    fun logoutUnregistersTheDeviceThenEndsTheSession() {
        // Storing a push token before login gets the device registered, which gives logout a
        // device to unregister.
        keepPushToken(compose.activity, "token-anna")
        openSettings()
        compose.waitUntil(10_000) { server.store.devices.all().any { it["registration_id"] == "token-anna" } }
        // Counting the sessions first lets the wait check that exactly one ended.
        val sessions = server.store.sessions.size
        confirm("Settings logout")
        // Both the server session and the app's logged-in flag must change before the device is
        // checked.
        waitForServer { server.store.sessions.size == sessions - 1 && !AppState.AppStateImpl.isLoggedIn() }
        assertTrue(server.store.devices.all().none { it["registration_id"] == "token-anna" })
        compose.waitForIdle() // back to Search
        tap("Settings")
        // After logout, Settings leads to the email step again.
        waitForText("Email check submit")
    }

    @Test
    fun accountDeletionRemovesTheAccount() {
        // Adds a fresh user without two-factor or social login, so a plain password login works
        // and the deletion leaves the seeded accounts alone.
        server.store.users.add(mutableMapOf<String, Any?>("email" to "erik@example.org", "password" to "erik-secret-5", "first_name" to "Erik",
            "last_name" to "Huber", "social" to false, "two_factor" to false))
        keepPushToken(compose.activity, "token-erik")
        logIn("erik@example.org", "erik-secret-5")
        tap("Settings")
        confirm("Settings delete account")
        // Deletion counts as done once the store has no such user and the app reports being logged
        // out.
        waitForServer { server.store.userByEmail("erik@example.org") == null && !AppState.AppStateImpl.isLoggedIn() }
        compose.waitForIdle() // back to Search
        tap("Settings")
        waitForText("Email check submit")
    }

    /** A device has an app that picks images (the avatar picker's chooser needs one). */
    private fun installPicker() {
        val picker = ComponentName("org.example.files", "Picker")
        shadowOf(compose.activity.packageManager).apply { addActivityIfNotPresent(picker) }
            .addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT))
    }

    @Test
    fun profileEditSavesTheName() {
        installPicker()
        openSettings()
        tap("Settings profile")
        waitForText("Meier")
        // Clears the seeded last name, then types the new one into the field found by its label.
        compose.onNodeWithText("Meier").performTextClearance()
        compose.onNodeWithText("Last name", substring = true).performTextInput("Graf")
        tap("Save")
        try {
            compose.waitUntil(10_000) { server.store.userByEmail("anna@example.org")!!["last_name"] == "Graf" }
            // The settings menu confirms it; the message replaces any snackbar, shown without its key marker.
            waitForText("Profile updated")
        } finally {
            // Restores the seeded last name whether or not the save was seen.
            server.store.userByEmail("anna@example.org")!!["last_name"] = "Meier"
        }
    }

    @Test
    fun profilePhotoIsUploadedThenRemoved() {
        installPicker()
        val uri = Uri.parse("content://org.example.files/me.png")
        // Encodes a 2 x 2 RGB image as PNG bytes, which the content resolver serves at the
        // picker's URI.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        openSettings()
        tap("Settings profile")
        tap("Change photo")
        // Delivers the picker's result by hand on the UI thread: the last activity started for a
        // result receives RESULT_OK with the image URI in its clip data.
        compose.runOnUiThread {
            val picker = shadowOf(compose.activity).nextStartedActivityForResult
            shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri(null, uri) })
        }
        val anna = server.store.userByEmail("anna@example.org")!!
        // Waits on the store for the upload, and later for the removal, while the main looper
        // runs.
        waitForServer { anna["photo"] != null }
        tap("Remove photo")
        waitForServer { anna["photo"] == null }
        // The Remove photo button goes away once there is no photo.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Remove photo").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun profileBackWithEditsWarnsAndDiscardLeavesUnsaved() {
        installPicker()
        openSettings()
        tap("Settings profile")
        waitForText("Meier")
        compose.onNodeWithText("Meier").performTextClearance()
        compose.onNodeWithText("Last name", substring = true).performTextInput("Graf")
        // A system back press, rather than a button on the screen, brings up the discard warning.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("Discard your changes?")
        tap("Discard")
        // Leaving the profile screen shows as its Change photo button disappearing.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Change photo").fetchSemanticsNodes().isEmpty() }
        waitForText("Settings profile")
        // Discarding sends nothing, so the store still holds Meier.
        assertEquals("Meier", server.store.userByEmail("anna@example.org")!!["last_name"])
    }

    @Test
    fun turningPushOnAsksForNotificationsThenSaves() {
        openNotificationSettings()
        // Turning push on first asks for the notification permission, which is granted through the
        // dialog.
        tap("Push notifications title")
        waitForText("Push permission text")
        grantNotificationsFromDialog()
        tap("Save")
        // Without push on, the categories would be saved as email_only (the permission was missing when it loaded).
        waitForServer {
            directMessages() == "push_only"
        }
    }

    @Test
    fun notificationSettingsSaveTheSwitches() {
        openNotificationSettings()
        // Tapping the row switches direct messages off, which is saved as "disabled".
        tap("Direct messages title")
        tap("Save")
        compose.waitUntil(10_000) {
            directMessages() == "disabled"
        }
        waitForText("Notification settings updated")
    }

    @Test
    fun legalOpensTheImprintInTheBrowser() {
        openSettings()
        tap("Settings legal")
        tap("Legal imprint")
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.contains("/imprint/"))
    }

    @Test
    fun generalFeedbackIsSent() {
        waitForText("Settings")
        // Opens the feedback screen directly by sending its destination through the activity's
        // navigation helper.
        compose.runOnUiThread { compose.activity.navigationHelper.sendRequest(GeneralFeedbackDestination) }
        tap("Bug report")
        type("Your message", "The map is blank")
        tap("Send")
        compose.waitUntil(10_000) { server.store.feedback.all().isNotEmpty() }
        val sent = server.store.feedback.all().single()
        assertEquals("General", sent["topic"])
        // The label of the chosen kind heads the message on its own line, while the topic stays
        // General.
        assertEquals("Bug Report:\nThe map is blank", sent["message"])
    }

    @Test
    fun forceUpdateBlocksAndOpensTheStore() {
        waitForText("Settings")
        // A minimum version above the app's version blocks the start, and recreating the activity
        // runs that start check again.
        server.store.forceUpdate["min_version"] = "99.0"
        try {
            compose.activityRule.scenario.recreate()
            waitForText("Update needed")
        } finally {
            // The seeded minimum is restored while the update screen stays open.
            server.store.forceUpdate["min_version"] = "4.0.0"
        }
        // The store link is started from the application, so the application's shadow is read for
        // the intent.
        val app = compose.activity.application
        tap("Update")
        assertEquals("https://play.google.com/store/apps/details?id=ch.bratator.android", shadowOf(app).nextStartedActivity.dataString)
    }
}

package ch.bratator.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import java.io.File
import java.time.Duration
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import app.rules.DataRuleRegistry
import ch.bratator.android.pushnotifications.PushNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import stubs.server.addMessage
import ch.bratator.android.webview.BratatorWebView
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.remoteConfig
import mylisting.pageLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Play services would issue the push token; under Robolectric none comes, so it is put where Firebase messaging keeps
 * the token it was issued (its store), and the app's getToken answers it.
 */
internal fun keepPushToken(context: Context, token: String) {
    // The options are built from the app's own push resources, so the persistence key below names
    // the same Firebase app the app creates as push.
    val options = FirebaseOptions.Builder().setApiKey(context.getString(R.string.push_firebase_api_key))
        .setApplicationId(context.getString(R.string.push_firebase_application_id))
        .setProjectId(context.getString(R.string.push_firebase_project_id)).build()
    // The installed versionCode is written into the entry as its appVersion.
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    // The store's marker of a device it has run on; without it the store takes the data for restored and clears it.
    File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
    // The key joins the push app's persistence key and the application id with the separators
    // shown. commit writes synchronously, so the entry exists before the app reads the store.
    context.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString(
        FirebaseApp.getPersistenceKey("push", options) + "|T|" + options.applicationId + "|*",
        JSONObject(mapOf("token" to token, "appVersion" to version, "timestamp" to System.currentTimeMillis())).toString(),
    ).commit()
}

/**
 * Each test starts as a fresh install in a new process does: logged out (the app's login state is a static that outlives
 * a test in the sandbox), without the "push" Firebase app that an earlier test's app created (the app creates it once
 * per process) and with Firebase messaging's token store read from this test's preferences. Ordered outside AppTest's
 * compose rule, so this runs before the activity starts.
 */
internal fun freshStart() = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<BratatorApplication>()
            // Only the app named push is deleted, so the app creates it again with this test's
            // options.
            FirebaseApp.getApps(app).filter { it.name == "push" }.forEach { it.delete() }
            // Clearing the static store makes Firebase messaging read it again, from the
            // preferences that keepPushToken may fill in this test.
            FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
            // Logging out goes through the app's own AuthRepository, and only when the static
            // state still reports a login.
            if (AppState.AppStateImpl.isLoggedIn()) runBlocking { app.component().authRepository().logOut() }
            try {
                base.evaluate()
            } finally {
                // The test's app ends with it, as its process would: its data rules no longer answer a later test's
                // login (AppState is a static), where their unread counts would overwrite that test's badges.
                runCatching { (DataRuleRegistry::class.java.getDeclaredField("scope").apply { isAccessible = true }
                    .get(app.dataRuleRegistry) as CoroutineScope).cancel() }
            }
        }
    }
}

private fun BratatorApplication.component() = generatedComponent() as AppComponent


/** The main screen, its web pages, links, pushes and start-up overlays. */
class MainJobsTest : AppTest() {
    @get:Rule(order = -2)
    val fresh = freshStart()

    /**
     * Requiring selectable matches the tab itself, not another node that shows the same label.
     */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    /**
     * A tab node shows its label and its count together, so one node with both texts, for instance
     * Chats and 3, means that badge reads 3.
     */
    private fun waitForBadge(label: String, count: Int) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(label) and hasText("$count") and isSelectable()).fetchSemanticsNodes().isNotEmpty()
    }

    private fun deliver(intent: Intent) = compose.runOnUiThread {
        // Hands the intent to the running activity's onNewIntent on the UI thread instead of
        // starting a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
    }

    private fun openLink(path: String) = deliver(Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl + path)))

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** The web views the screens remembered: read from the activity's composition, as no view tree holds one still loading. */
    private fun webViews(): List<BratatorWebView> {
        fun Any.read(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // The chain goes from the content view's composition, through its original composition, to
        // the slot table's raw slot array where remembered objects are kept. A change in any of
        // these private names breaks the lookup.
        val wrapped = AbstractComposeView::class.java.getDeclaredField("composition").apply { isAccessible = true }.get(root)!!
        val slots = wrapped.read("original").read("slotTable").read("slots") as Array<*>
        // distinct drops a web view that is held in more than one slot.
        return slots.filterIsInstance<BratatorWebView>().distinct()
    }

    /**
     * orEmpty covers a web view that has loaded nothing yet. first throws if no web view has
     * loaded the messenger path.
     */
    private fun chatsWebView() = webViews().first { "/my/application/" in shadowOf(it).lastLoadedUrl.orEmpty() }

    /** The page asks for a link as the WebView engine does, through the view's client. */
    private fun BratatorWebView.pageOpens(url: String) = compose.runOnUiThread {
        shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, pageLink(url))
    }

    /** Logs in and waits for the unread counts the login loads from the server (Anna: one as advertiser). */
    private fun logInWithCounts() {
        logIn()
        // Waits for a Listings badge of 1, the count this account's login loads.
        waitForBadge("Listings", 1)
    }

    private fun waitForDescription(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun tabsSwitchAndBackLeavesPagesThenTheApp() {
        // The plan makes Settings show the priority entry used below.
        server.givePlan("anna@example.org")
        logIn()
        for (label in listOf("Favourites", "Chats", "Listings", "Search", "Settings")) {
            tab(label).performClick()
            compose.waitForIdle()
            tab(label).assertIsSelected()
        }
        waitForText("Settings priority active")
        compose.onNodeWithText("Settings priority active").performScrollTo().performClick()
        waitForDescription("Action close")
        // The first back closes the opened page and leaves Settings selected. The second leaves
        // the app, seen as the activity finishing.
        back()
        waitForText("Settings priority active")
        tab("Settings").assertIsSelected()
        back()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun chatsTabShowsTheMessengerAndTakesItsBadgeSignals() {
        logInWithCounts()
        tab("Chats").performClick()
        compose.waitForIdle()
        val chats = chatsWebView()
        // The query string is cut off, so only the page's path under the base URL is compared.
        assertEquals("${server.baseUrl}/en/my/application/", shadowOf(chats).lastLoadedUrl.substringBefore('?'))
        // Badge signals arrive as links in the app's own scheme carrying the new count: 3 for
        // chats, 2 for listings.
        chats.pageOpens("bratator://setapplicationsbadgecount/3")
        chats.pageOpens("bratator://setadsbadgecount/2")
        waitForBadge("Chats", 3)
        waitForBadge("Listings", 2)
    }

    @Test
    fun messengerPushCountsUnreadsThenItsTapOpensTheThreadInChats() {
        server.store.addMessage(server.store.threads.all().single(), 1, "Still looking?")
        server.store.users[2]!!["two_factor"] = false
        logIn("ben@example.org", "ben-secret-22")
        waitForBadge("Chats", 1)
        // The bundle carries a messenger push: 2 unreads as applicant, 0 as advertiser, and the
        // thread path.
        val push = Bundle().apply {
            mapOf("google.message_id" to "m3", "notification_type" to "messenger_notifications", "unreads_as_applicant" to "2",
                "unreads_as_advertiser" to "0", "messenger_path" to "applicant.1").forEach(::putString)
        }
        // Robolectric creates the service, and the message is handed to it directly, since nothing
        // delivers pushes here.
        Robolectric.setupService(PushNotificationService::class.java).onMessageReceived(RemoteMessage(push))
        // The Chats badge then shows the push's applicant count, 2.
        waitForBadge("Chats", 2)
        // Tapping the notification hands its data to the activity, as FCM's notification intent does.
        deliver(Intent(compose.activity, MainActivity::class.java).putExtras(push))
        compose.waitUntil(10_000) { runCatching { tab("Chats").assertIsSelected() }.isSuccess }
        val chats = chatsWebView()
        // The engine reports the messenger page started; the web view then takes the thread's URL.
        compose.runOnUiThread { shadowOf(chats).webViewClient.onPageStarted(chats, chats.url, null) }
        // The thread path applicant.1 must end in a load of /en/my/application/1/ under the base
        // URL.
        compose.waitUntil(10_000) { shadowOf(chats).lastLoadedUrl == "${server.baseUrl}/en/my/application/1/" }
    }

    @Test
    fun pushPromptAsksForNotificationsOnceTheUserHasAlerts() {
        keepPushToken(compose.activity, "token-prompt")
        logIn()
        val registered = { enabled: Boolean ->
            server.store.devices.all().any { it["registration_id"] == "token-prompt" && it["enabled"] == enabled }
        }
        // The login first registers the token as not enabled, before notifications are allowed.
        compose.waitUntil(10_000) { registered(false) }
        compose.waitUntil(10_000) {
            // Each poll advances the app's clock by a second, so a prompt shown after a delay gets
            // its time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            compose.onAllNodesWithText("Allow notifications", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        grantNotificationsFromDialog()
        // After the grant, the same token must be registered as enabled.
        compose.waitUntil(10_000) { registered(true) }
    }

    @Test
    fun webPageRouteHasATopBarThatRefreshesAndCloses() {
        server.givePlan("anna@example.org")
        logIn()
        tab("Settings").performClick()
        waitForText("Settings priority active")
        compose.onNodeWithText("Settings priority active").performScrollTo().performClick()
        waitForDescription("Action refresh")
        val page = webViews().single { "/examplehomes-priority/" in shadowOf(it).lastLoadedUrl.orEmpty() }
        compose.onNodeWithContentDescription("Action refresh").performClick()
        // The refresh is checked through the web view having cleared its cache.
        assertTrue(shadowOf(page).wasClearCacheCalled())
        // An https link asked for by the page must end in an activity start carrying that URL.
        page.pageOpens("https://www.example.org/")
        compose.waitUntil(5_000) { shadowOf(compose.activity.application).peekNextStartedActivity()?.dataString == "https://www.example.org/" }
        compose.onNodeWithContentDescription("Action close").performClick()
        waitForText("Settings priority active")
    }

    @Test
    fun listingLinkOpensTheListing() {
        openLink("/en/flat/lake-flat/101/")
        waitForText("3.5 rooms by the lake")
        waitForText("Facts")
    }

    @Test
    fun alertsLinkOpensTheSavedAlerts() {
        logIn()
        openLink("/en/accounts/subscriptions/")
        waitForText("Zürich rentals")
    }

    @Test
    fun searchLinksMoveTheSearchToTheirAreaOrPlace() {
        // The map's first area search must have shown its count before the links, so its answer
        // cannot replace theirs.
        waitForText("results", true)
        openLink("/en/search/?north=47.42&south=47.40&east=8.56&west=8.53")
        waitForText("1 result")
        // A place link carries a query instead, and the place's name must appear.
        openLink("/en/search/?query=Winterthur")
        waitForText("Winterthur")
    }

    @Test
    fun extendLinkExtendsTheListing() {
        logIn()
        val expires = server.store.listings[106]!!["expires"]
        openLink("/en/my/flat/106/extend/")
        // waitForIdle inside each poll lets the app handle the link and send its request.
        compose.waitUntil(10_000) { compose.waitForIdle(); server.store.listings[106]!!["expires"] != expires }
    }

    @Test
    fun myListingsLinkSelectsTheListingsTab() {
        openLink("/en/my/flat/")
        compose.waitUntil(10_000) { runCatching { tab("Listings").assertIsSelected() }.isSuccess }
    }

    @Test
    fun alertPushTapOpensNotificationsThenTheListing() {
        logIn()
        // Extras of a tapped alert push: its type and the listing's pk.
        deliver(Intent(compose.activity, MainActivity::class.java)
            .putExtra("google.message_id", "m2").putExtra("notification_type", "subscriptions").putExtra("listing_pk", "101"))
        waitForText("Facts")
        // Back from the listing shows the notifications screen the tap opened beneath it.
        back()
        waitForText("Notifications")
    }

    @Test
    fun tokenRefreshRegistersTheDevice() {
        keepPushToken(compose.activity, "token-refreshed")
        logIn()
        Robolectric.setupService(PushNotificationService::class.java).onNewToken("token-refreshed")
        compose.waitUntil(10_000) { server.store.devices.all().any { it["registration_id"] == "token-refreshed" && it["user"] == 1 } }
    }

    @Test
    fun privacyUpdateCardShowsAtStartAndOpensThePrivacyPage() {
        // The remote config default turns the card on for this launch. finally sets it back to
        // false, so later tests start without it.
        Firebase.remoteConfig.setDefaultsAsync(mapOf("privacy_update_enabled" to true))
        try {
            // A second MainActivity is launched and closed by use. The tap's outcome is read from
            // the activities the application was asked to start.
            ActivityScenario.launch(MainActivity::class.java).use {
                waitForText("Privacy update open link")
                compose.onNodeWithText("Privacy update open link").performClick()
                assertEquals("https://homes.example/en/data-policy/", shadowOf(compose.activity.application).nextStartedActivity.dataString)
                compose.waitUntil(5_000) { compose.onAllNodesWithText("Privacy update open link").fetchSemanticsNodes().isEmpty() }
            }
        } finally {
            Firebase.remoteConfig.setDefaultsAsync(mapOf("privacy_update_enabled" to false))
        }
    }

    @Test
    fun ratingPopupRateOpensTheStoreAndEachAnswerIsKept() {
        val activity = compose.activity
        // Each button paired with the value it must leave in rateButton: neutral 1, negative 2,
        // positive 0.
        for ((button, kept) in listOf(AlertDialog.BUTTON_NEUTRAL to 1, AlertDialog.BUTTON_NEGATIVE to 2, AlertDialog.BUTTON_POSITIVE to 0)) {
            compose.runOnUiThread {
                activity.appRatingHelper.showRatingDialog(activity)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            }
            // Running the main looper lets the click's work finish before the preference is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(kept, activity.appPreferences.rateButton)
        }
        // Checked after the loop, where the positive button was pressed last.
        assertTrue(shadowOf(activity.application).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/details"))
    }
}

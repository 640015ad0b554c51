package brilator

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import app.navigation.ApplicationRouteById
import app.navigation.CreateListingValraRenDestination
import app.navigation.DebtExtractValraRenDestination
import app.repository.AuthRepository
import ch.bratator.android.AppComponent
import ch.bratator.android.AppTest
import ch.bratator.android.BratatorApplication
import ch.bratator.android.model.Registration
import kotlinx.coroutines.runBlocking
import mylisting.LoadingWebView
import mylisting.findWebView
import mylisting.pageLink
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.int
import stubs.server.pk
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The listing wizard's jobs from the app's start (jobs.md 33–37). */
@Config(shadows = [LoadingWebView::class])
class WizardJobsTest : AppTest() {

    /**
     * Each test starts from the seeded listings, Anna with a listing package of two active ones, on a device whose
     * file picker the images step's chooser offers.
     */
    @Before
    fun setUp() {
        // Drops the listings earlier tests created, so every test starts from the seeded ones up
        // to pk 106.
        server.store.listings.removeIf { it.pk > 106 }
        // The package allows five listings with two active, so the quota does not block
        // publishing.
        server.givePackage("anna@example.org", listings = 5, active = 2)
        val picker = ComponentName("files", "Files")
        // Registers an activity answering ACTION_GET_CONTENT, so the images step's chooser has a
        // picker to start.
        shadowOf(compose.activity.packageManager).apply { addActivityIfNotPresent(picker) }
            .addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT))
    }

    private fun openWizard(stepShown: Boolean = true) {
        compose.onNodeWithText("Listings").performClick()
        waitForText("Create listing")
        // The button over the list (an empty list offers one of its own too).
        compose.onAllNodesWithText("Create listing")[0].performClick()
        // A user without a package gets a purchase page instead of step 1, hence stepShown false
        // there.
        if (stepShown) waitForText("Step 1 of 6")
    }

    private fun next(times: Int) = repeat(times) {
        compose.onNodeWithText("Next").performClick()
        // Waits after each tap, so the next step is composed before its fields are used.
        compose.waitForIdle()
    }

    /** Address typed, the other steps passed (choosing an exporter), published from the overview. */
    private fun publish(street: String, phone: String? = null, exporter: String? = null) {
        logIn()
        openWizard()
        compose.onNodeWithText("Street *").performScrollTo().performTextInput(street)
        compose.onNodeWithText("Zip code *").performScrollTo().performTextInput("8002")
        compose.onNodeWithText("City *").performScrollTo().performTextInput("Zürich")
        next(4)
        // performTextReplacement swaps any prefilled phone for the given one.
        phone?.let { compose.onNodeWithText("Phone *").performScrollTo().performTextReplacement(it) }
        // The exporter option can appear after the step does, so its text is awaited first.
        exporter?.let { waitForText("Also publish on $it"); compose.onNodeWithText("Also publish on $it").performScrollTo().performClick() }
        next(1)
        compose.onNodeWithText("Publish").performClick()
    }

    /**
     * Sends a system back press on the UI thread, which leaves the feedback form.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** The contact step offers the public exporters; the new listing goes out with the chosen one and is promoted. */
    @Test
    fun createdListingIsPublishedWithItsExporterAndEndsOnItsMarketingPromotion() {
        publish("Seestrasse 7", exporter = "HomeGate Export")
        waitForText("Your feedback")
        back()
        val listing = server.store.listings.all().single { it["owner"].int() == 1 && it["street"] == "Seestrasse 7" }
        // Only exporter 1, the one ticked, went out with the listing.
        assertEquals(listOf(1), (listing["exporters"] as List<*>).map { it.int() })
        waitForText("Promote your listing")
        compose.onNodeWithText("Promote listing").performClick()
        // The promotion opens a web view; the test waits up to ten seconds for a modal query
        // naming the marketing page of this listing's pk.
        compose.waitUntil(10_000) {
            compose.activity.findWebView()?.let { shadowOf(it).lastLoadedUrl }.orEmpty()
                .let { Uri.parse(it).getQueryParameter("modal") == "marketing,${listing.pk},select-promotion" }
        }
    }

    @Test
    fun editedListingEndsOnMyListingsWithItsConfirmation() {
        logIn()
        compose.onNodeWithText("Listings").performClick()
        waitForText("Edit")
        // The semantics action clicks without touching the node's position, which another element
        // may cover.
        compose.onNodeWithText("Edit").performSemanticsAction(SemanticsActions.OnClick)
        // An existing listing opens directly on the overview, step 6.
        waitForText("Step 6 of 6")
        compose.onNodeWithText("Publish").performClick()
        waitForText("Your feedback")
        back()
        waitForText("Listing updated")
    }

    @Test
    fun savedDraftIsListedAndResumedOnItsOverview() {
        logIn()
        openWizard()
        compose.onNodeWithText("Street *").performScrollTo().performTextInput("Rosenweg 2")
        // Five Next taps reach the overview, where the draft is saved.
        next(5)
        compose.onNodeWithText("Save as draft").performClick()
        waitForText("Continue editing")
        // The card's button may lie under the list's floating button on this small screen.
        compose.onNodeWithText("Continue editing").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Step 6 of 6")
    }

    @Test
    fun unverifiedAdvertiserPhoneIsVerifiedByCodeBeforePublishing() {
        // Typed with spaces, the number is the one verified in its international form.
        publish("Bahnhofstrasse 1", phone = "079 765 43 21")
        waitForText("Phone verification title")
        // The verification screen is given the number in its international form.
        compose.onNodeWithText("Phone number label").performTextReplacement("+41797654321")
        compose.onNodeWithText("Continue label").performClick()
        waitForText("Verification code label")
        compose.onNodeWithText("Verification code label").performTextInput(server.lastCode("+41797654321")!!)
        compose.onNodeWithText("Continue label").performClick()
        // Verified, the listing goes out and the wizard's feedback form follows.
        waitForText("Your feedback")
        assertTrue(server.store.listings.all().any { it["street"] == "Bahnhofstrasse 1" })
    }

    @Test
    fun newUserWithoutAListingPackageGetsThePurchasePageWhoseContinueResumesTheWizard() {
        // A user who has just registered has bought no listing package: the listing quota is reached.
        val component = (compose.activity.application as BratatorApplication).generatedComponent()
        // The repository is fetched from the app's component by reflection, with its accessor made
        // accessible, so a user can be registered outside the UI.
        val auth = AppComponent::class.java.getDeclaredMethod("authRepository").apply { isAccessible = true }
            .invoke(component) as AuthRepository
        runBlocking { auth.register(Registration("dora@example.org", "Dora", "Brun", "dora-secret-3", "dora-secret-3")) }
        openWizard(stepShown = false)
        // The purchase page loads into a web view, awaited for up to ten seconds.
        compose.waitUntil(10_000) { compose.activity.findWebView() != null }
        val webView = compose.activity.findWebView()!!
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("purchase-listing"))
        // Feeds the page's continue link to the web view client on the UI thread, as a tap on it
        // in the page would.
        compose.runOnUiThread { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, pageLink("bratator://continue")) }
        waitForText("Step 1 of 6")
    }

    @Test
    fun wizardRatingIsSentAsFeedback() {
        publish("Limmatquai 3")
        waitForText("Your feedback")
        compose.onNodeWithText("Very good").performClick()
        // The second of the points a good rating offers.
        compose.onAllNodes(isSelectable() and hasAnySibling(hasText("Fast")))[1].performClick()
        compose.onNodeWithText("Send").performClick()
        waitForText("Thank you for your feedback")
        // The Very good rating is stored as 5 under the wizard's feedback topic.
        assertEquals(5, server.store.feedback.all().single { it["topic"] == "BrilaTor" }["rating"].int())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun pickedImageIsUploadedRotatedOnTheServerAndCaptioned() {
        logIn()
        openWizard()
        // Two Next taps reach the images step.
        next(2)
        val uri = Uri.parse("content://picker/flat.png")
        // A two by one pixel PNG, whose bytes the server must receive unchanged.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The content resolver returns these bytes for the picked URI.
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        compose.onNodeWithText("Add images").performScrollTo().performClick()
        compose.runOnUiThread {
            val picker = shadowOf(compose.activity).nextStartedActivityForResult
            // Answers the picker's start-for-result with the image URI in the clip data.
            shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().apply { clipData = ClipData.newRawUri(null, uri) })
        }
        // One quick upload opens the editor; its first button turns the image right, through the server.
        waitForText("Caption")
        assertArrayEquals(png.toByteArray(), server.store.uploads.all().single()["data"] as ByteArray)
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.waitUntil(10_000) { server.store.uploads.all().single()["rotation"].int() == 90 }
        compose.onNodeWithText("Caption").performTextInput("Living room")
        compose.onNodeWithText("Save").performClick()
        waitForText("Living room")
        // The image's row fits a phone's width: beside the buttons, the caption still gets room.
        compose.onNodeWithText("Living room").assertWidthIsAtLeast(1.dp)
    }

    @Test
    fun promotionsOpenTheirPageOrClose() {
        // Nothing in the app's UI leads to the promotions: they are reached through their destinations.
        logIn()
        waitForText("Listings")
        // Requests are sent straight to the activity's navigation helper, on the UI thread.
        val navigation = compose.activity.navigationHelper
        compose.runOnUiThread { navigation.sendRequest(CreateListingValraRenDestination) }
        waitForText("Advertise your property for free")
        compose.onNodeWithText("Create listing").performClick()
        // Create listing opens the edit-listing page in the web view.
        compose.waitUntil(10_000) { compose.activity.findWebView()?.let { shadowOf(it).lastLoadedUrl }.orEmpty().contains("edit-listing") }
        compose.runOnUiThread { navigation.sendRequest(DebtExtractValraRenDestination) }
        compose.onNodeWithText("Order extract").performClick()
        // The debt-extract page opens outside the app through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(compose.activity.application).nextStartedActivity.action)
        compose.runOnUiThread { navigation.sendRequest(ApplicationRouteById(106)) }
        compose.onNodeWithText("Not now").performClick()
        // Not now closes the promotion; the test waits until its text is gone.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Promote your listing").fetchSemanticsNodes().isEmpty() }
    }
}

package brilator

import api.client.ApiServices
import api.client.StandInStack
import api.client.Success
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.MyListingDraftRepository
import app.repository.PhoneNumberRepository
import app.repository.QuotaRepository
import app.storage2.MyListingDraftStore
import app.storage2.MyListingStore
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.PhoneNumberVerificationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The wizard's server jobs: publishing a draft (33), images (34), phone verification (35), the quota behind the paywall (36). */
class WizardStackTest : StandInStack() {

    @Test
    fun phoneIsVerifiedOnlyWithTheCodeSentToIt() = runBlocking {
        logIn()
        val repository = PhoneNumberRepository(ApiServices.searchApi, Dispatchers.Unconfined)
        val pending = repository.beginVerification("+41 79 765 43 21", PhoneNumberVerificationType.SMS)
        assertFalse(pending.verified)
        // A wrong code must end in RepositoryException. The try yields null when nothing is
        // thrown, so the !! below fails the test in that case.
        val wrong = try {
            repository.completeVerification(pending.pk, "no-code"); null
        } catch (e: RepositoryException) { e }
        assertEquals("The code is invalid.", wrong!!.error.getFieldMessage("token"))
        val verified = repository.completeVerification(pending.pk, server.lastCode("+41797654321")!!)
        assertTrue(verified.verified)
        // After verification the repository's list holds exactly one number, equal to the
        // completeVerification result.
        assertEquals(listOf(verified), repository.phoneNumbers)
    }

    @Test
    fun uploadedImageTurnsOnTheServer() = runBlocking {
        logIn()
        val file = File.createTempFile("flat", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Each result is cast to Success, so any other result throws ClassCastException and fails
        // the test.
        val uploaded = (ApiServices.transactionApi.uploadImage(file, "flat.jpg", "image/jpeg") as Success).data
        val turned = (ApiServices.transactionApi.rotateImage(uploaded.pk!!, 270) as Success).data
        assertEquals(uploaded.pk, turned.pk)
        // Rotating by 270 keeps the image's pk and gives a URL ending in ?v=270, the angle asked
        // for.
        assertTrue(turned.url.toString().endsWith("?v=270"))
    }

    @Test
    fun publishedDraftIsAnOwnListingAndUsesUpTheActiveQuota() = runBlocking {
        // The account gets a package of five listings, two of them active, before logging in.
        server.givePackage("anna@example.org", listings = 5, active = 2)
        logIn()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val drafts = MyListingDraftRepository(ApiServices.messageApi, MyListingStore(context), MyListingDraftStore(context), Dispatchers.Unconfined)
        val quota = QuotaRepository(ApiServices.reportApi)
        // Before the draft is published, the quota is not yet reached.
        assertFalse(quota.hasReachedListingQuota())
        drafts.createNewDraft(ListingOfferType.RENT, ListingObjectType.APARTMENT, "+41791234567")
        // updateDraft applies a copy on the current draft, and these are the fields read back
        // below.
        drafts.updateDraft { copy(street = "Seestrasse 1", zipCode = 8002, city = "Zürich", rentGross = 2100, numberOfRooms = 3.5) }
        // getCurrentUpdate gives the request built from the draft. The !! fails the test if no
        // draft was made.
        val created = (ApiServices.messageApi.createMyListing(drafts.getCurrentUpdate()!!) as Success).data
        val mine = (ApiServices.messageApi.getMyListing(created.pk) as Success).data
        assertEquals(listOf("Seestrasse 1", 8002, 2100, MyListingStatus.PUBLISHED), listOf(mine.street, mine.zipCode, mine.rentGross, mine.status))
        // Anna's package allows two active listings: with this one the paywall's quota is reached.
        assertTrue(quota.hasReachedListingQuota())
    }
}

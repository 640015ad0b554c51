package brilator

import api.client.ApiServices
import api.client.StandInStack
import api.client.Success
import app.repository.PhoneNumberRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.PhoneNumberVerificationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The wizard's server jobs: phone verification (job 35) and listing images (job 34). */
@RunWith(RobolectricTestRunner::class)
class WizardStackTest : StandInStack() {

    @Test
    fun phoneIsVerifiedOnlyWithTheCodeSentToIt() = runBlocking {
        logIn()
        val repository = PhoneNumberRepository(ApiServices.searchApi, Dispatchers.Unconfined)
        val pending = repository.beginVerification("+41 79 765 43 21", PhoneNumberVerificationType.SMS)
        assertFalse(pending.verified)
        val wrong = try {
            repository.completeVerification(pending.pk, "no-code"); null
        } catch (e: RepositoryException) { e }
        assertEquals("The code is invalid.", wrong!!.error.getFieldMessage("token"))
        val verified = repository.completeVerification(pending.pk, server.lastCode("+41797654321")!!)
        assertTrue(verified.verified)
        assertEquals(listOf(verified), repository.phoneNumbers)
    }

    @Test
    fun uploadedImageTurnsOnTheServer() = runBlocking {
        logIn()
        val file = File.createTempFile("flat", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val uploaded = (ApiServices.transactionApi.uploadImage(file, "flat.jpg", "image/jpeg") as Success).data
        val turned = (ApiServices.transactionApi.rotateImage(uploaded.pk!!, 270) as Success).data
        assertEquals(uploaded.pk, turned.pk)
        assertTrue(turned.url.toString().endsWith("?v=270"))
    }
}

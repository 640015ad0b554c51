/*
 * Checks which ContactMethod warnings TextContentDetector.detect finds in a description; the
 * result is an empty list when nothing is found.
 */
package app.listing.validation

import android.app.Application
import listing.ContactMethod
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The warnings the listing description step shows for contact details, links and viewings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextContentDetectorTest {
    private val detector = TextContentDetector()

    @Test
    fun contactDetailsLinksAndViewingsAreFound() {
        assertEquals(listOf(ContactMethod.EMAIL_OR_PHONE_NUMBER), detector.detect("anna@example.com"))
        assertEquals(listOf(ContactMethod.EMAIL_OR_PHONE_NUMBER), detector.detect("+41 (79) 123-45-67"))
        // One text can give several warnings; here the website warning comes before the viewing
        // warning.
        assertEquals(listOf(ContactMethod.WEBSITE_URL, ContactMethod.VIEWING), detector.detect("Viewing: www.example.com"))
        // Eight digits do not count as a phone number.
        assertEquals(emptyList<ContactMethod>(), detector.detect("079 123 45"))
    }

    @Test
    fun youtubeLinksAreNoWebsite() {
        // A youtube.com link gives no website warning.
        assertEquals(emptyList<ContactMethod>(), detector.detect("https://youtube.com/watch?v=1"))
    }
}

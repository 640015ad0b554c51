/*
 * Checks RetryUtilImpl's retry limits, its jittered backoff windows and formatCompactPrice. Each
 * retry case counts the block's runs in tries, which is reset before the next case.
 */
package app.core

import app.common.formatCompactPrice
import ch.bratator.android.AppStartRunner
import ch.bratator.android.AppState
import ch.bratator.android.data.RepositoryException
import java.io.IOException
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The retry rules that the repositories' loads rest on (their failures are logged through the app's Crashlytics, so
 * the app starts), and the compact prices of the map pins and cards.
 */
@RunWith(AppStartRunner::class)
class RetryAndPriceRulesTest {
    private val retry = RetryUtilImpl(AppState.AppStateImpl)

    @Test
    fun limitedRetriesRepeatOnlyNetworkFailuresUpToTheLimit() = runTest {
        var tries = 0
        // With maxAttempts = 2, a RepositoryException caused by an IOException makes the block run
        // four times before the exception leaves retryWithLimits.
        val offline = runCatching { retry.retryWithLimits("test", maxAttempts = 2) { tries++; throw RepositoryException(IOException()) } }
        // attempts 0, 1 and 2 are retried, the fourth failure ends it
        assertTrue(offline.exceptionOrNull() is RepositoryException && tries == 4)
        tries = 0
        // Without an IOException cause the failure is not retried: the block runs once, then the
        // call fails.
        val refused = runCatching { retry.retryWithLimits("test") { tries++; throw RepositoryException() } }
        assertTrue(refused.isFailure && tries == 1)
        tries = 0
        assertEquals("ok", retry.retryWithLimits("test") { if (++tries < 3) throw RepositoryException(IOException()) else "ok" })
    }

    @Test
    fun backoffGrowsFromOneSecondAndIsCappedBeforeJitter() {
        // Every window is 1.4 seconds wide, the room left for jitter; attempt 30 lands in the
        // capped window of 15.1 to 16.5 seconds.
        assertTrue(backoffDelay(0) in 1.1.seconds..2.5.seconds)
        assertTrue(backoffDelay(2) in 2.66.seconds..4.06.seconds)
        assertTrue(backoffDelay(30) in 15.1.seconds..16.5.seconds)
    }

    @Test
    fun compactPricesShortenMillionsWithUpToTwoDecimals() {
        // The US locale fixes the grouping comma and decimal point in the expected texts; 950,000
        // keeps its digits, while millions lose trailing zeros and round to two decimals.
        Locale.setDefault(Locale.US)
        assertEquals("950,000", formatCompactPrice(950_000))
        assertEquals("2.5M", formatCompactPrice(2_500_000))
        assertEquals("1.23M", formatCompactPrice(1_234_567))
    }
}

/*
 * Checks two shared helpers: InfoAlertHelper.dismissIfFinished clears only finished alerts, and
 * DelayedRunScheduler arranges a stop of work after a fixed delay that cancel can call off. The
 * alerts are timed by Robolectric's shadow clock. The delayed work goes through a fake scheduler
 * that records delays and runnables, so nothing waits in real time.
 */
package app.ui

import android.app.Application
import androidx.work.RunnableScheduler
import androidx.work.WorkerParameters
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.model.WorkGenerationalId
import app.alert.InfoAlert
import app.core.InfoAlertHelper
import app.delayed.DelayedRunScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration as JavaDuration
import kotlin.time.Duration.Companion.seconds

/** Alerts that time out are cleared, others stay; delayed work is stopped after its delay unless cancelled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedUiRulesTest {
    @Test
    fun onlyFinishedAlertsAreDismissed() {
        val helper = InfoAlertHelper()
        helper.showProgressAlert()
        // A progress alert counts as finished at once.
        helper.dismissIfFinished()
        assertNull(helper.alertState.value)
        val error = InfoAlert()
        helper.showAlert(error)
        // An alert without a duration stays however far the clock runs on.
        ShadowSystemClock.advanceBy(JavaDuration.ofMinutes(5))
        helper.dismissIfFinished()
        assertSame(error, helper.alertState.value)

        val timed = InfoAlert(duration = 2.seconds)
        helper.showAlert(timed)
        // One second into a two-second alert it stays; at three seconds it is cleared.
        ShadowSystemClock.advanceBy(JavaDuration.ofSeconds(1))
        helper.dismissIfFinished()
        assertSame(timed, helper.alertState.value)
        ShadowSystemClock.advanceBy(JavaDuration.ofSeconds(2))
        helper.dismissIfFinished()
        assertNull(helper.alertState.value)
    }

    @Test
    fun delayedRunStopsWorkUnlessCancelled() {
        val scheduled = mutableListOf<Pair<Long, Runnable>>()
        val cancelled = mutableListOf<Runnable>()
        val stopped = mutableListOf<Pair<StartStopToken, Int>>()
        val scheduler = object : RunnableScheduler {
            // Records each delay with its runnable instead of running it, so the test can run one
            // by hand.
            override fun scheduleWithDelay(delayInMillis: Long, runnable: Runnable) { scheduled += delayInMillis to runnable }
            override fun cancel(runnable: Runnable) { cancelled += runnable }
        }
        val launcher = object : WorkLauncher {
            override fun startWork(workSpecId: StartStopToken, runtimeExtras: WorkerParameters.RuntimeExtras?) {}
            override fun stopWork(workSpecId: StartStopToken, reason: Int) { stopped += workSpecId to reason }
        }
        val token = StartStopToken(WorkGenerationalId("w", 0))
        val delayed = DelayedRunScheduler(scheduler, launcher)

        delayed.schedule(token)
        delayed.schedule(token)
        // Each schedule call posts a new runnable with a delay of 5,400,000 ms, that is 90
        // minutes.
        assertEquals(listOf(5_400_000L, 5_400_000L), scheduled.map { it.first })
        delayed.cancel(token)
        // cancel removes only the runnable of the latest schedule call.
        assertEquals(listOf(scheduled[1].second), cancelled)

        // The earlier runnable is still live; run by hand, it stops the work with reason 3.
        scheduled[0].second.run()
        assertEquals(listOf(token to 3), stopped)
    }
}

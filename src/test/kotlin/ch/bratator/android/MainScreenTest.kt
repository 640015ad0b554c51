/*
 * Launches the app with Robolectric's native graphics and waits until the search tab shows five
 * results from the server, with the Search tab selected. It then writes the whole semantics tree
 * as text and draws the decor view into a PNG. The framesOnClock rule has order -2, so it runs
 * before rules with a higher order and its lifecycle callback is registered before the activity is
 * created. From window attachment on, Choreographer frames are paused and move only as the test
 * loop advances the main looper.
 */
package ch.bratator.android

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.ViewTreeObserver
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start as a user sees it; it leaves the screen's texts in target/main-screen.txt and what it drew in
 * target/main-screen.png (README, "Start the app").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : AppTest() {
    /**
     * In NATIVE mode Robolectric runs each frame the moment it is asked for; the splash screen cancels each draw, asking
     * for the next, until the app's first effect has run, which Compose's test clock runs only after the launch: the
     * launch never went idle. Once the window is attached (the first frame), frames wait for the clock to move.
     */
    @get:Rule(order = -2)
    val framesOnClock = object : ExternalResource() {
        // Registered on the application, so it sees every activity created after this point,
        // including the first one. Only window attachment matters here, which is why every other
        // lifecycle callback is empty.
        override fun before() = ApplicationProvider.getApplicationContext<Application>()
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, state: Bundle?) = activity.window.decorView
                    .viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                        override fun onWindowAttached() = ShadowChoreographer.setPaused(true)
                        override fun onWindowDetached() {}
                    })
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }

    @Test
    fun startShowsSearchTabWithServerResults() {
        compose.waitUntil(10_000) {
            // Each poll moves the main looper's clock forward by 16 ms, about one frame, so paused
            // frames and delayed work can run. If "5 results" has not appeared after 10 s,
            // waitUntil throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            compose.onAllNodesWithText("5 results").fetchSemanticsNodes().isNotEmpty()
        }
        // The Search tab must be the selected one when the app starts.
        compose.onNodeWithText("Search").assertIsSelected()

        // With Int.MAX_VALUE as the depth, the whole unmerged tree is printed, not just its upper
        // levels.
        File("target/main-screen.txt").writeText(compose.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
        val decor = compose.activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so drawing is only possible after
        // layout; the wait above guarantees that.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // use closes the file stream even if compress throws.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

package ch.bratator.android

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppStartRunner::class)
class AppStartTest {
    @Test
    fun applicationStarts() {
        val app = ApplicationProvider.getApplicationContext<BratatorApplication>()
        assertTrue(AppStartup.isWebViewReady)
        println("started " + app.maintenance)
        val component = app.generatedComponent() as AppComponent
        val failed = component.viewModels(androidx.lifecycle.SavedStateHandle()).mapNotNull { (type, provider) ->
            runCatching { provider.get() }.exceptionOrNull()?.let { type.simpleName + ": " + it }
        }
        println(failed.joinToString("\n"))
    }
}

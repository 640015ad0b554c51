/*
 * Robolectric runner that prepares each test before handing over to Robolectric's own setup. It
 * turns on content provider installation, clears androidx.startup's static AppInitializer, and
 * replaces the default uncaught exception handler with one that only prints.
 */
package ch.bratator.android

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Starts the app as a device does: the manifest's content providers (androidx.startup's
 * InitializationProvider, which runs AppStartup) are installed before Application.onCreate.
 * Robolectric gets no binder for Firebase's session service, which then fails on a background thread; such a failure
 * is printed instead of letting Crashlytics' handler end the test JVM. androidx.startup keeps its initializer in a
 * static that outlives a test in the same sandbox; it is cleared so that each test starts the app afresh, as a new
 * process does.
 */
class AppStartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Set through reflection on the sandbox's test environment. The true must be passed as a
        // primitive boolean to match the method's signature.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Loaded through the sandbox's class loader, because the static the app reads lives in
        // that loader's copy of the class, not the runner's.
        sandbox.robolectricClassLoader.loadClass("androidx.startup.AppInitializer").getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

package app.core

import java.util.Locale
import kotlin.reflect.KProperty

/**
 * A lazy delegate that invalidates its value when the locale changes.
 *
 * @param T the type of the value
 * @param initializer the function to create the value, takes the current locale as a parameter
 */
class LocaleLazy<T : Any>(private val initializer: (Locale) -> T) {
    @Volatile
    private var lastLocale: Locale? = null
    @Volatile
    private lateinit var internalValue: T

    operator fun getValue(thisRef: Nothing?, property: KProperty<*>): T {
        val currentLocale = LocaleManager.currentLocale

        // First check without synchronization (fast path)
        if (currentLocale == lastLocale) {
            return internalValue
        }

        // Every locale change rebuilds the value; switching back to a previous locale also
        // reinitialises it.
        synchronized(this) {
            if (currentLocale == lastLocale) {
                return internalValue
            }
            val newValue = initializer(currentLocale)
            internalValue = newValue
            lastLocale = currentLocale
            return newValue
        }
    }
}

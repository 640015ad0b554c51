package app.core

import ch.bratator.android.MapDefaults
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * LocaleManager
 *
 * Tracks the current locale, falling back to the Swiss default (en_CH).
 *
 * Exposes the current locale as a StateFlow.
 */
object LocaleManager {
    /**
     * Default locale.
     *
     * Uses lazy { ... } for thread-safe initialization.
     */
    private val defaultLocale by lazy {
        // A fixed en_CH locale, used when the system language is not in
        // MapDefaults.supportedLanguages.
        Locale
            .Builder()
            .setLanguage("en")
            .setRegion("CH")
            .build()
    }

    /**
     * Seeds the flow from the currentLocale getter. defaultLocale must stay declared above this
     * line, because its lazy delegate must exist before the getter runs.
     */
    private val mutableLocale = MutableStateFlow(currentLocale)

    /**
     * Observable current locale flow.
     */
    val localeFlow: StateFlow<Locale> = mutableLocale.asStateFlow()

    /**
     * Computed again on every read. It reflects the system locale at that moment, not the value
     * last pushed to localeFlow.
     */
    val currentLocale: Locale
        get() =
            Locale
                .getDefault()
                .takeIf { it.language in MapDefaults.supportedLanguages }
                ?: defaultLocale

    /**
     * Get current language code (e.g., "en", "de"), not full locale.
     */
    val currentLanguage: String
        get() = currentLocale.language

    /** Returns system language, may differ from app default. */
    val systemLanguage: String
        get() = Locale.getDefault().language

    /** Returns the system language's name in the current locale (e.g., "English", "Deutsch"). */
    val languageDisplayName: String
        get() = Locale.getDefault().getDisplayLanguage(currentLocale)

    /**
     * Syncs locale state with system.
     */
    fun syncLocale() {
        // Emits only when the resolved locale differs, so collectors are not woken for an
        // unchanged locale.
        val newLocale = currentLocale
        if (newLocale != mutableLocale.value) {
            mutableLocale.value = newLocale
        }
    }
}

/*
 * Wraps ML Kit's callback-based language identification and on-device translation in suspend
 * functions. translate first gets a translator for the source and target pair, which waits for its
 * model to download. It then splits the text with ListingRepository, leaves excluded segments
 * unchanged and translates the rest one at a time. The segments are rejoined in their original
 * order with joinSegments. Any failure other than cancellation leaves translate as a
 * TranslationException, while identifyLanguage logs its failures and returns null. No state is
 * kept between calls, and each translate builds and closes its own translator.
 */
package ch.bratator.android.utils

import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import formatting.joinSegments
import kotlinx.coroutines.suspendCancellableCoroutine
import app.core.logCriticalError
import text.ListingRepository
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TranslationUtil {

    /**
     * Carries the underlying failure as its cause, and translate throws it for every error that is
     * not a cancellation.
     */
    class TranslationException(override val cause: Throwable? = null) : Exception()

    private suspend fun getTranslator(source: String, target: String): Translator {
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(source)
            .setTargetLanguage(target)
            .build()
        // The model is downloaded before the translator is handed out
        return Translation.getClient(options).apply {
            // Suspends until the model download finishes; a download failure is thrown from here,
            // after the translator is closed.
            try {
                suspendCancellableCoroutine<Unit> { cont ->
                    downloadModelIfNeeded(DownloadConditions.Builder().build())
                        .addOnSuccessListener { cont.resume(Unit) }
                        .addOnFailureListener { cont.resumeWithException(it) }
                }
            } catch (e: Exception) {
                // The caller never receives this translator, so it could not close it through use;
                // it is closed here instead.
                close()
                throw e
            }
        }
    }

    /**
     * Suspends until the ML Kit task for one segment completes, so the segments are translated one
     * after another.
     */
    private suspend fun translateText(text: String, translator: Translator): String =
        suspendCancellableCoroutine { cont ->
            translator.translate(text)
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }

    /**
     * Returns null in two cases: when the identification task fails, after the failure is logged,
     * and when no language could be determined.
     */
    suspend fun identifyLanguage(text: String): String? {
        val rst = try {
            suspendCancellableCoroutine<String> { cont ->
                LanguageIdentification.getClient()
                    .identifyLanguage(text)
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resumeWithException(it) }
            }
        } catch (e: Exception) {
            val msg = "Failed to identify language"
            logCriticalError("TranslationUtil", msg, e)
            null
        }
        return if (rst != "und") rst else null // If language is unknown return null
    }

    /**
     * Reports whether ML Kit has a translation language for the given tag.
     */
    fun isSupportedLanguage(language: String): Boolean {
        return TranslateLanguage.fromLanguageTag(language) != null
    }

    suspend fun translate(toTranslate: String, source: String, target: String): String {
        return try {
            // The translator is closed once the text is translated, or the translation failed.
            getTranslator(source, target).use { translator ->
                ListingRepository.splitForTranslation(toTranslate)
                    .map { line ->
                        if (ListingRepository.isExcludedFromTranslation(line)) {
                            // An excluded segment keeps its text and its position, so joinSegments
                            // rebuilds the listing in order.
                            line
                        } else {
                            translateText(line, translator)
                        }
                    }
                    .joinSegments()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown unchanged so that coroutine cancellation still propagates.
            // Every other exception, including a failed model download, is wrapped.
            throw e as? CancellationException ?: TranslationException(cause = e)
        }
    }

    companion object
}

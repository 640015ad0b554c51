// Stand-in for ML Kit on-device translation (com.google.mlkit:translate), which no registry here serves.
// The translation models can't be had, so this is a plain stand-in that lets the caller's code run: the model
// "download" succeeds at once and translate answers the text unchanged. Which languages ML Kit knows is answered
// from its published list.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import java.util.Locale

object TranslateLanguage {
    private val languages = setOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi",
        "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt",
        "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta",
        "te", "th", "tl", "tr", "uk", "ur", "vi", "zh",
    )

    /** The ML Kit language code of a BCP-47 tag, or null when ML Kit does not translate that language. */
    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? =
        Locale.forLanguageTag(languageTag).language.takeIf { it in languages }
}

/** The languages are not kept: no translation is made here. */
class TranslatorOptions private constructor() {
    class Builder {
        fun setSourceLanguage(language: String) = this

        fun setTargetLanguage(language: String) = this

        fun build() = TranslatorOptions()
    }
}

interface Translator : java.io.Closeable {
    fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void>

    fun translate(text: String): Task<String>
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = object : Translator {
        override fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void> = Tasks.forResult(null)

        override fun translate(text: String): Task<String> = Tasks.forResult(text)

        override fun close() {}
    }
}

// Stand-in for ML Kit language identification (com.google.mlkit:language-id), which no registry here serves.
// There is no on-device model: the text's words are matched against the commonest words of the app's languages
// (de, en, fr, it); the language with most matches is answered, "und" (undetermined) when none matches or two tie,
// as ML Kit answers when unsure.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface LanguageIdentifier {
    fun identifyLanguage(text: String): Task<String>
}

object LanguageIdentification {
    private val commonWords = mapOf(
        "de" to setOf("der", "die", "das", "und", "mit", "ist", "ein", "eine", "auf", "den", "im", "zu", "von", "nicht"),
        "en" to setOf("the", "and", "with", "is", "a", "an", "of", "to", "in", "on", "for", "this", "not"),
        "fr" to setOf("le", "la", "les", "et", "avec", "est", "un", "une", "des", "du", "sur", "pour", "dans", "pas"),
        "it" to setOf("il", "lo", "gli", "e", "con", "è", "uno", "una", "della", "del", "sul", "per", "nel", "non"),
    )

    @JvmStatic
    fun getClient(): LanguageIdentifier = object : LanguageIdentifier {
        override fun identifyLanguage(text: String): Task<String> {
            // Splitting at every non-letter breaks l'eau into l and eau, and a single hit such as
            // English a decides the answer, while ML Kit needs 0.5 confidence by default.
            val words = text.lowercase().split(Regex("[^\\p{L}]+"))
            val scores = commonWords.mapValues { (_, common) -> words.count { it in common } }
            val best = scores.maxOf { it.value }
            val leaders = scores.filterValues { it == best }.keys
            return Tasks.forResult(if (best == 0 || leaders.size > 1) "und" else leaders.single())
        }
    }
}

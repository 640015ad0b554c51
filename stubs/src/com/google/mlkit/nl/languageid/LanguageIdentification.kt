// Stand-in for ML Kit language identification (com.google.mlkit:language-id), which no registry here serves.
// There is no on-device model, so every text is answered "und" (undetermined), as ML Kit answers when unsure.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface LanguageIdentifier {
    fun identifyLanguage(text: String): Task<String>
}

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = object : LanguageIdentifier {
        override fun identifyLanguage(text: String): Task<String> = Tasks.forResult("und")
    }
}

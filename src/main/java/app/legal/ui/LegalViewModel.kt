/*
 * Holds the ConsentManagement that the legal screen uses to show privacy preferences.
 */
package app.legal.ui

import androidx.lifecycle.ViewModel
import app.consent.ConsentManagement

class LegalViewModel(
    val consentManagement: ConsentManagement,
) : ViewModel()

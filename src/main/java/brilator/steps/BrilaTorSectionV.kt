/*
 * Wraps step content in a Column that can scroll itself onscreen: it collects a flow of requested
 * sections and, when one equals its own section, asks the enclosing scrollable to bring the Column
 * into view.
 */
package brilator.steps

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.Flow
import listing.ListingSection

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BrilaTorSectionV(
    section: ListingSection,
    scrollToSection: Flow<ListingSection>,
    content: @Composable ColumnScope.() -> Unit
) {
    // Remembered so the requester attached to the Column is the same one the effect calls across
    // recompositions.
    val requester = remember { BringIntoViewRequester() }
    // Keyed on the flow, so a new flow instance restarts collection.
    LaunchedEffect(scrollToSection) {
        // Scroll this section into view whenever it is the requested one
        scrollToSection.collect {
            if (it == section) {
                requester.bringIntoView()
            }
        }
    }

    Column(modifier = Modifier.bringIntoViewRequester(requester)) {
        content()
    }
}

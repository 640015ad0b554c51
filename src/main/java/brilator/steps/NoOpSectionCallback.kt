package brilator.steps

import brilator.sections.ListingSection

/**
 * Shared default for callers that render the overview without reacting to section taps.
 */
internal val NoOpSectionCallback: (ListingSection) -> Unit = {}

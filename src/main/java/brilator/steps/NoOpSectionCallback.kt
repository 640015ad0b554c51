/*
 * Defines a shared callback that ignores whichever listing section is selected.
 */
package brilator.steps

import listing.ListingSection

internal val NoOpSectionCallback: (ListingSection) -> Unit = {}

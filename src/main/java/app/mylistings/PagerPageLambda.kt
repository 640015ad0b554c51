/*
 * Renders one page of the listings pager: the page index picks an availability value, and the
 * shared listings are filtered to that value and handed to showMyListingsContent together with
 * view-model callbacks. The more-click handler and the confirm-message setter write into
 * MutableState objects received from ScreenContentLambda, so the selected listing and message flow
 * back through those states to the screen that owns them. An empty page shows
 * availability-specific content built in the trailing composable lambda.
 */
package app.mylistings

import analytics.events.Analytics
import analytics.events.MyListingsEvents
import app.ui.components.ListRefreshState
import ch.bratator.android.model.MyListing
import g0.u_2
import mylisting.ListingAvailability2
import mylisting.MyListingWrapper
import mylisting.availabilityOf
import y0.Composer
import y0.ComposerKt
import y0.MutableState
import y0.o3_2

private class PagerPageLambda(
	private val refreshState: ListRefreshState,
	private val scrollEvents: cs.a0_2<Unit>,
	private val viewModel: MyListingsViewModel,
	private val listings: o3_2<List<MyListingWrapper>>,
	private val analytics: Analytics,
	private val selectedListing: MutableState<MyListing?>,
	private val confirmMessage: MutableState<String>
) : Function4<u_2, Int, Composer, Int, Unit> {
	override fun invoke(p1: u_2, p2: Int, p3: Composer, p4: Int) {
		this.pageContent(p1, p2, p3, p4)
	}

	/**
	 * The key 1001138328 reported here is the same key ScreenContentLambda passes to g1.c_2.b when
	 * it wraps this lambda.
	 */
	fun pageContent(pagerScope: u_2, page: Int, composer: Composer, changed: Int) {
		if (ComposerKt.K()) {
			ComposerKt.W(
				1001138328,
				changed,
				-1,
				"ch.bratator.android.mylistings.MyListingsScreenV.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyListingsScreenV.kt:203)"
			)
		}

		// Page N selects the Nth entry of ListingAvailability2.entries, so page 0 shows the first
		// entry; a page index at or beyond the entry count throws IndexOutOfBoundsException, so
		// the pager must not offer more pages than there are entries.
		val availabilityState = ListingAvailability2.entries[page]
		// A null listings value stays null rather than becoming an empty list; a non-null list
		// keeps only wrappers whose availabilityOf equals this page's value, in their original
		// order.
		val listingData = readListings(this.listings)?.filter { listing -> availabilityOf(listing) == availabilityState }
		val scrollEventsState = this.scrollEvents
		// the confirm message setter is remembered across recompositions
		composer.f(-1968942052)
		var onConfirmMessage = composer.g()
		if (onConfirmMessage == Composer.a.a()) {
			onConfirmMessage = { message: String -> updateConfirmMessage(confirmMessage, message) }
			composer.K(onConfirmMessage)
		}
		composer.P()
		showMyListingsContent(
			this.refreshState,
			null,
			listingData,
			scrollEventsState,
			this.viewModel::onDeleteClicked,
			this.viewModel::onEditClicked,
			this.viewModel::onEditViewingClicked,
			this.viewModel::onCopyClicked,
			{ pk ->
				analytics.track(MyListingsEvents.MyListingsMoreClickedEvent)
				// The lookup scans the full listing list, not this page's filtered one; wrappers
				// without a myListing never match, and when no pk matches, null is passed to
				// selectListing. The analytics event is tracked before the lookup, so it is
				// recorded even then.
				val listing = readListings(listings)?.find { it.myListing?.pk == pk }?.myListing
				selectListing(selectedListing, listing)
			},
			this.viewModel::onDraftEditClicked,
			onConfirmMessage as (String) -> Unit,
			g1.c_2.b(composer, 1931617265, true) { composer2: Composer, i: Int ->
				if ((i and 0xb) != 2 || !composer2.v()) {
					if (ComposerKt.K()) {
						ComposerKt.W(1931617265, i, -1, "ch.bratator.android.mylistings.MyListingsScreenV.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyListingsScreenV.kt:222)")
					}

					// Only OPEN and REMOVED get empty-state content, and only OPEN receives a
					// callback, the view model's create-listing handler; every other availability
					// value just calls composer2.f and composer2.P with nothing between them.
					when (availabilityState) {
						ListingAvailability2.OPEN -> {
							composer2.f(-1868125413)
							MyListingsEmptyStates.OpenEmptyState(viewModel::onCreateListingButtonClicked, composer2, 0, 0)
							composer2.P()
						}

						ListingAvailability2.REMOVED -> {
							composer2.f(-1868125194)
							MyListingsEmptyStates.RemovedEmptyState(composer2, 0)
							composer2.P()
						}

						else -> {
							composer2.f(-1868125134)
							composer2.P()
						}
					}

					if (ComposerKt.K()) {
						ComposerKt.V()
					}
				} else {
					composer2.C()
				}
			},
			composer,
			4616,
			54,
			1
		)
		if (ComposerKt.K()) {
			ComposerKt.V()
		}
	}
}

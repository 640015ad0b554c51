/*
 * Lays out the listings screen body as a tab bar above a pager, both fed from the same listings
 * state. The tab bar reads the listings and the selected tab once per call, and its remembered
 * callback writes a new tab through selectTab. The pager's page content comes from
 * PagerPageLambda, which receives the refresh state given to invoke plus the shared view model,
 * analytics and MutableState objects and reads the listings itself. Tab selection and pagerState
 * are separate inputs here; nothing in this class ties one to the other.
 */
package app.mylistings

import analytics.events.Analytics
import app.core.ScreenColors
import app.ui.components.ListRefreshState
import androidx.compose.foundation.layout.d0_2
import androidx.compose.foundation.layout.w_2
import c0.a0_2
import ch.bratator.android.model.MyListing
import mylisting.ListingAvailability2
import mylisting.MyListingWrapper
import y0.Composer
import y0.ComposerKt
import y0.MutableState
import y0.i_2
import y0.o3_2
import y0.p2_2
import y0.t3_2

private class ScreenContentLambda(
	private val padding: a0_2,
	private val pagerState: g0.a0_2,
	private val listings: o3_2<List<MyListingWrapper>>,
	private val selectedTab: MutableState<ListingAvailability2>,
	private val scrollEvents: cs.a0_2<Unit>,
	private val viewModel: MyListingsViewModel,
	private val analytics: Analytics,
	private val selectedListing: MutableState<MyListing?>,
	private val confirmMessage: MutableState<String>
) : Function3<ListRefreshState, Composer, Int, Unit> {
	override fun invoke(p1: ListRefreshState, p2: Composer, p3: Int) {
		this.screenContent(p1, p2, p3)
	}

	fun screenContent(refreshState: ListRefreshState, composer: Composer, changed: Int) {
		if (ComposerKt.K()) {
			ComposerKt.W(
				1598031775,
				changed,
				-1,
				"ch.bratator.android.mylistings.MyListingsScreenV.<anonymous>.<anonymous> (MyListingsScreenV.kt:186)"
			)
		}

		// The outer modifier chain combines ScreenColors.instance.background and then the padding
		// received at construction; it reaches the layout only through d2.w_2.c below, not through
		// the tab bar or the pager.
		val screenModifier = w_2.h(
			androidx.compose.foundation.c_2.d(d0_2.f(androidx.compose.ui.e_2.a_5, 0.0f, 1, null), ScreenColors.instance.background, null, 2, null),
			this.padding
		)
		val pagerState = this.pagerState
		val listings = this.listings
		val selectedTab = this.selectedTab
		val scrollEvents = this.scrollEvents
		val viewModel = this.viewModel
		val analytics = this.analytics
		val selectedListing = this.selectedListing
		val confirmMessage = this.confirmMessage
		composer.f(-483455358)
		val columnPolicy =
			androidx.compose.foundation.layout.k_2.a(androidx.compose.foundation.layout.d_2.a.h(), k1.b_2.a.k(), composer, 0)
		composer.f(-1323940314)
		val compositeKeyHash = i_2.a(composer, 0)
		val localMap = composer.G()
		val nodeFactory = androidx.compose.ui.node.c_2.a_5
		val nodeInitializer = nodeFactory.a()
		val setModifier = d2.w_2.c(screenModifier)
		if (composer.x() == null) {
			i_2.c()
		}
		composer.u()
		if (composer.o()) {
			composer.F(nodeInitializer)
		} else {
			composer.I()
		}
		val composerNode = t3_2.a(composer)
		t3_2.c(composerNode, columnPolicy, nodeFactory.e())
		t3_2.c(composerNode, localMap, nodeFactory.g())
		val setKey = nodeFactory.b()
		// The key hash is written when composerNode.o() is true or the stored value differs from
		// compositeKeyHash, so an unchanged hash skips both the K and e calls.
		if (composerNode.o() || composerNode.g() != compositeKeyHash) {
			composerNode.K(compositeKeyHash)
			composerNode.e(compositeKeyHash, setKey)
		}
		setModifier.invoke(p2_2.a(p2_2.b(composer)), composer, 0)
		composer.f(2058660585)
		val rowModifier = c0.h_2.a
		// These values are read once per call and given to the tab bar, while PagerPageLambda gets
		// the state holders themselves and reads the listings on its own.
		val listingsValue = readListings(listings)
		val selectedIndex = readSelectedTab(selectedTab)
		// the tab selection callback is remembered across recompositions
		composer.f(1835175882)
		var onTabSelected = composer.g()
		if (onTabSelected == Composer.a.a()) {
			// The remembered callback captures the selectedTab state holder rather than a tab
			// value, so reusing it on later passes still writes to the current state.
			onTabSelected = { tab: ListingAvailability2 -> storeSelectedListing(selectedTab, tab) }
			composer.K(onTabSelected)
		}
		composer.P()
		MyListingsTabBar(listingsValue, selectedIndex, onTabSelected as (ListingAvailability2) -> Unit, composer, 392, 0)
		// A new PagerPageLambda is built on every call with the current refreshState, under key
		// 1001138328, the same key PagerPageLambda reports at the start of pageContent.
		g0.l_2.a(
			pagerState,
			c0.g_2.c(
				rowModifier,
				androidx.compose.ui.e_2.a_5,
				1.0f,
				false,
				2,
				null
			),
			null,
			null,
			0,
			0.0f,
			null,
			null,
			false,
			false,
			null,
			null,
			g1.c_2.b(
				composer,
				1001138328,
				true,
				PagerPageLambda(refreshState, scrollEvents, viewModel, listings, analytics, selectedListing, confirmMessage)
			),
			composer,
			0,
			384,
			4092
		)
		// The closing sequence P, Q, P, P matches in count the f, f, u, f calls made earlier (the
		// f/P pair around the tab callback is already closed), so a change to one side has to be
		// matched on the other.
		composer.P()
		composer.Q()
		composer.P()
		composer.P()
		if (ComposerKt.K()) {
			ComposerKt.V()
		}
	}

	/**
	 * Despite its name, this only forwards the chosen tab to selectTab; no listing is stored.
	 */
	private fun storeSelectedListing(selectedTab: MutableState<ListingAvailability2>, it: ListingAvailability2) {
		selectTab(selectedTab, it)
	}
}

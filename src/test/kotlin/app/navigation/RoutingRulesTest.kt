/*
 * Checks the destinations' route patterns, and that a request's concrete route reaches its
 * pattern's destination in a real NavHostController with its arguments parsed. controller builds a
 * fresh graph for each use. open navigates by routeName and returns the entry just pushed, whose
 * arguments the destinations' getters read back.
 */
package app.navigation

import android.app.Application
import android.net.Uri
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import app.core.ScreenName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A request's concrete route lands on its destination's pattern in a real NavController, with its arguments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoutingRulesTest {

    private fun controller() = NavHostController(ApplicationProvider.getApplicationContext()).apply {
        // A ComposeNavigator must be in the provider before the graph's composable destinations
        // can be built.
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = MainScreenDestination.getPath()) {
            // Each destination is registered under its pattern with its argument list, so navigate
            // can match a concrete route and parse its arguments by type.
            listOf(MainScreenDestination, ListingDetailsRoute, ShareableCollectionDestination, WebViewRoute, LoginDestination)
                .forEach { composable(it.getPath(), it.arguments) {} }
        }
    }

    private fun NavHostController.open(request: DestinationNavigationRequest) =
        navigate(request.routeName).let { currentBackStackEntry!! }

    @Test
    fun patternsPutRequiredArgumentsInThePathAndOptionalOnesInTheQuery() {
        // Required arguments are path segments; optional ones are query parameters named after the
        // arguments.
        assertEquals("listingDetails/{listingPk}/{imageIndex}/{preview}", ListingDetailsRoute.getPath())
        assertEquals(
            "shareableCollection/{shareableCollectionPk}/{openShareOptions}?shareToken={shareToken}",
            ShareableCollectionDestination.getPath(),
        )
        assertEquals("loginScreen?modal={modal}&entry_point={entry_point}", LoginDestination.getPath())
        assertEquals("subscriptions", SubscriptionsNavigationRequest.routeName)
    }

    @Test
    fun requestsResolveToTheirDestinationWithTheirArguments() {
        val nav = controller()

        val details = nav.open(ListingDetailsDestination(42, 3))
        assertEquals(ListingDetailsRoute.getPath(), details.destination.route)
        assertEquals(42, ListingDetailsRoute.getListingPk(details.arguments!!))
        assertEquals(3, ListingDetailsRoute.getImageIndex(details.arguments!!))

        // The token holds a slash, an equals sign and an ampersand; the route must escape them for
        // the token to come back whole.
        val collection = nav.open(ShareableCollectionRoute(5, "k/e=y&t"))
        assertEquals(5, collection.arguments!!.getInt("shareableCollectionPk"))
        assertEquals("k/e=y&t", collection.arguments!!.getString("shareToken"))
        // Without a token the optional query argument is left out and reads back as null.
        assertNull(nav.open(ShareableCollectionRoute(6)).arguments!!.getString("shareToken"))

        val url = Uri.parse("https://example.test/my/flat/?modal=edit-listing")
        // The URL's own query must stay inside its argument rather than be taken for the route's
        // query.
        val web = nav.open(WebViewDestination(url, true))
        assertEquals(url, WebViewRoute.getUrl(web.arguments!!))
        assertTrue(WebViewRoute.getShowTopBar(web.arguments!!))

        val login = nav.open(LoginNavigationRequest(ScreenName.FavouritesScreen))
        // The screen name becomes the entry_point argument, and a login request sets modal to
        // true.
        assertEquals("favourites", login.arguments!!.getString("entry_point"))
        assertTrue(login.arguments!!.getBoolean("modal"))
    }

    @Test
    fun requestsAreEqualByConcreteRouteAndOnlyBuiltOnesRestoreState() {
        // Leaving out the image index and preview flag gives the same route as passing 0 and
        // false, so the two requests are equal.
        assertEquals(ListingDetailsDestination(7), ListingDetailsDestination(7, 0, false))
        assertNotEquals(ListingDetailsDestination(7), ListingDetailsDestination(8))
        assertFalse(ListingDetailsDestination(7).isEnabled)
        assertTrue(ShareableCollectionRoute(7).isEnabled)
        assertTrue(SubscriptionsNavigationRequest.isEnabled)
    }
}

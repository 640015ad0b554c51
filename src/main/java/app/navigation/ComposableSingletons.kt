/*
 * Supplies the screen body for each navigation destination as a composable lambda that a
 * navigation graph can attach to a route. Most entries ignore the back stack entry and call a
 * screen composable that takes no parameters. Four entries read the entry's arguments bundle and
 * pass it to a route helper, which extracts a URL, a coordinate or a top-bar value. Those entries
 * compose their screen only when the extracted URL or coordinate is non-null. When either the
 * bundle or that value is null, the lambda composes nothing, and the destination renders empty
 * content rather than throwing.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.applicationform.ApplicationFormV
import app.legal.ui.LegalScreenV
import app.profile.ProfileScreenV
import app.tordatia.TordaTiaV
import app.webview.GenericWebViewScreenV
import devoptions.compose.DevOptionsScreenV
import favorites2.ShareableCollectionScreen
import garbemex.GarbeMexScreen
import forceupdate.ForceUpdateScreenV
import generalfeedback.GeneralFeedbackScreen
import imageeditor.ImageEditorScreenV
import listingdetails.FullScreenListingMapV
import listingdetails.ListingShareScreen
import brilator.BrilaTorScreen
import login.LoginScreen
import notifications.NotificationsScreen
import notificationsettings.NotificationSettingsScreenV
import valraren.CreateListingPromotionScreenV
import valraren.DebtExtractPromotionScreenV
import valraren.MarketingPromotionScreenV
import subscription.create.SubscriptionCreateScreenV
import fenlavio.FenlaVioFiltersV
import fenlavio.fenlaVioMapV
import subscriptions.SubscriptionsScreen
import alnenia.AlneNiaScreenV
import zaldavel.ZaldaVelScreenV
import androidx.compose.animation.AnimatedContentScope
import app.searchfilters.SearchFiltersV
import contactrequest.ContactRequestFormScreen

/**
 * Each entry is a screen body for a navigation destination, with AnimatedContentScope as its receiver and the back
 * stack entry as its argument. Keeping them in one object means each lambda is built once and the
 * same instance is reused on every recomposition.
 */
internal object ComposableSingletons {
    /**
     * The back stack entry is left unnamed and unused here. The same holds for every entry whose
     * screen takes no route arguments.
     */
    val lambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SearchFiltersV()
    }
    val lambda2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LoginScreen()
    }
    val lambda3: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ListingShareScreen()
    }
    val lambda4: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ShareableCollectionScreen()
    }
    val lambda5: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NotificationsScreen()
    }

    val lambda6: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ContactRequestFormScreen()
    }

    /**
     * Reads the URL in two null-safe steps. A missing bundle skips parsing, and a null parse
     * result skips composing the form.
     */
    val lambda7: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backEntry ->
        val bundle = backEntry.arguments

        val url = bundle?.let {
            // parseUrl receives the non-null bundle captured by the surrounding let. Its result
            // alone decides whether the form is shown below.
            ApplicationFormDestination.parseUrl(
                bundle,
            )
        }

        url?.let {
            ApplicationFormV(
                url,
            )
        }
    }

    /**
     * Unlike the form entry, both values are read inside a single let. A missing bundle therefore
     * skips the whole body at once.
     */
    val lambda8: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backEntry ->
        backEntry.arguments?.let { bundle ->
            val url = WebViewRoute.getUrl(
                bundle,
            )
            // The top-bar value is read even if the URL turns out to be null. In that case the
            // value is simply discarded.
            val showTopBar = WebViewRoute.getShowTopBar(
                bundle,
            )
            // Only a non-null URL composes the web view, with the top-bar value passed alongside
            // it unchanged.
            url?.let {
                GenericWebViewScreenV(
                    url,
                    showTopBar,
                )
            }
        }
    }

    /**
     * Follows the same two-step pattern as the form entry. The coordinate comes from
     * ListingDetailsMapRoute, and the map is composed only if a coordinate is parsed.
     */
    val lambda9: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backEntry ->
        val bundle = backEntry.arguments

        val coordinate = bundle?.let {
            ListingDetailsMapRoute.parseCoordinate(bundle)
        }

        coordinate?.let {
            FullScreenListingMapV(
                coordinate,
            )
        }
    }

    val lambda10: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SubscriptionsScreen()
    }

    val lambda11: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SubscriptionCreateScreenV()
    }

    val lambda12: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        fenlaVioMapV()
    }

    val lambda13: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FenlaVioFiltersV()
    }

    val lambda14: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        BrilaTorScreen()
    }

    val lambda15: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ImageEditorScreenV()
    }

    val lambda16: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ZaldaVelScreenV()
    }

    val lambda17: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AlneNiaScreenV()
    }

    val lambda18: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ProfileScreenV()
    }

    val lambda19: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NotificationSettingsScreenV()
    }

    val lambda20: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LegalScreenV()
    }

    val lambda21: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GeneralFeedbackScreen()
    }

    val lambda22: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GarbeMexScreen()
    }

    val lambda23: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DebtExtractPromotionScreenV()
    }

    val lambda24: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CreateListingPromotionScreenV()
    }

    val lambda25: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MarketingPromotionScreenV()
    }

    val lambda26: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val url = backStackEntry.arguments?.let {
            // Inside this let, it is the arguments bundle, not the back stack entry. getUrl
            // therefore receives the bundle directly.
            TordaTiaRoute.getUrl(
                it,
            )
        }
        url?.let {
            // Composed only for a non-null URL. Otherwise this destination renders nothing.
            TordaTiaV(url)
        }
    }

    /**
     * Like lambda1, this entry takes nothing from the back stack entry.
     */
    val lambda27: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ForceUpdateScreenV()
    }

    val lambda28: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DevOptionsScreenV()
    }
}

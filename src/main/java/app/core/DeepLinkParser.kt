/*
 * Maps an incoming URL to a Route for in-app navigation, or to null when it is not one of the
 * app's own URLs or no pattern fits. parseDeepLink tests the URL path against the companion's
 * regexes in a fixed order and hands a match to small helpers that read ids from the path, bounds
 * from query parameters or a route from the modal parameter. Web routes pass through rewriteUri
 * and localizedReplace, which read the current language on each call. An optional launch URL drops
 * or adjusts some routes.
 */
package app.core

import android.net.Uri
import app.coroutines.buildUri
import app.coroutines.containsText
import app.coroutines.extractIdFromModal
import app.coroutines.isSelfUrl
import app.coroutines.toIntValue
import app.coroutines.transformPath
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.PlaceSearchRequest

class DeepLinkParser(private val localeUtil: LocaleManager) {

    /**
     * Parse a URL into a deep link if supported, or any other [Route] that is needed.
     *
     * @param url the url to parse from
     * @param launchUrl optional URL the app was opened with; some routes are adjusted or skipped depending on it.
     *
     * @return the deep link or other [Route] to follow, depending on the parsed URL.
     */
    fun parseDeepLink(url: Uri, launchUrl: Uri? = null): Route? {
        // URLs that are not the app's own stop here, so none of the patterns below ever see them.
        if (!url.isSelfUrl()) return null

        return url.path.orEmpty().let { path ->
            when {
                // Branch order matters, because the first matching pattern wins. LISTING_PATTERN
                // is only anchored at the start, so any path under my/flat matches it: extend paths
                // are tried first.
                EXTEND_PATTERN.containsText(path) -> parseExtendId(path)?.let { Route.MyListingExtend(it) }
                // Listing paths that are not extend paths all go to parseModal, which picks the
                // route from the modal query parameter.
                LISTING_PATTERN.containsText(path) -> parseModal(url)
                // The German application segment is swapped for the English one, or back, to fit
                // the current language; when the launch URL's path contains /submit/, the
                // application-form fragment is added.
                APPLICATION_PATTERN.containsText(path) -> {
                    Route.Chat(
                        url = rewriteUri(uri = url) {
                            localizedReplace(it, "/meine/bewerbung/", "/my/application/")
                        }.let { if (launchUrl?.path?.contains("/submit/") == true) it.buildUri { fragment("application-form") } else it }
                    )
                }

                // A null launchUrl does not compare equal to true, so the route is built; only
                // when the launch URL's path also matches SUBMIT_PATTERN is null returned. The
                // account settings and viewing survey branches follow the same rule.
                SUBMIT_PATTERN.containsText(path) ->
                    if (launchUrl?.path?.let { SUBMIT_PATTERN.containsText(it) } != true) {
                        Route.ApplicationForm(
                            url = when {
                                // Paths under /d/ are kept as they are. Other paths have their
                                // locale prefix replaced by the locale code.
                                path.startsWith("/d/") -> url
                                else -> rewriteUri(url)
                            }
                        )
                    } else null

                // A missing id makes the whole result null. preview is true for any non-empty
                // value, so ?preview= alone gives false.
                FLAT_PATTERN.containsText(path) -> parseFlatId(path)?.let {
                    Route.ListingDetails(
                        listingPk = it,
                        preview = url.getQueryParameter("preview").isNullOrEmpty().not()
                    )
                }

                // Bounds win over a name: a URL with all four coordinates and a query uses
                // ByBounds; with neither, the Search route gets a null request.
                SEARCH_PATTERN.containsText(path) ->
                    Route.Search(parseBounds(url)?.let { PlaceSearchRequest.ByBounds(it) }
                        ?: url.getQueryParameter("query")?.let { PlaceSearchRequest.ByName(it) })
                // direct "Subscriptions" link & "Save Search"
                SAVE_SEARCH_PATTERN.containsText(path) || SUBSCRIPTIONS_PATTERN.containsText(path)
                -> {
                    Route.Subscriptions
                }

                NOTIFICATIONS_PATTERN.containsText(path) -> Route.NotificationSettings
                // direct "WebView Settings" links (ie: Social Connections)
                ACCOUNT_SETTINGS_PATTERN.containsText(path) ->
                    if (launchUrl?.path?.let { ACCOUNT_SETTINGS_PATTERN.containsText(it) } != true) {
                        Route.WebViewSettings(rewriteUri(url))
                    } else null

                ACCOUNT_PATTERN.containsText(path) -> Route.AccountSettings
                // listing collection
                FAVORITES_PATTERN.containsText(path) -> Route.ShareableCollections
                // shared listings collection
                FAVORITE_PATTERN.containsText(path) -> parseFavoriteId(path)?.let {
                    Route.ShareableCollection(
                        shareableCollectionPk = it,
                        shareToken = url.getQueryParameter("share_token"),
                    )
                }

                // VIEWING_PATTERN ends right after the id, so survey paths never match here and
                // fall to the next branch.
                VIEWING_PATTERN.containsText(path) -> Route.WebView(
                    url = rewriteUri(url),
                    requireAuthentication = false,
                )

                VIEWING_SURVEY_PATTERN.containsText(path) ->
                    if (launchUrl?.path?.let { VIEWING_SURVEY_PATTERN.containsText(it) } != true) {
                        Route.TordaTia(rewriteUri(url))
                    } else null

                else -> null
            }
        }
    }

    private fun parseExtendId(path: String): Int? {
        return EXTEND_PATTERN.find(path)?.groupValues?.get(1)?.toIntValue()
    }

    private fun parseFlatId(path: String): Int? {
        return FLAT_PATTERN.find(path)?.groupValues?.get(1)?.toIntValue()
    }

    private fun parseFavoriteId(path: String): Int? {
        return FAVORITE_PATTERN.find(path)?.groupValues?.getOrNull(1)?.toIntValue()
    }

    private fun parseModal(uri: Uri): Route? {
        val modal = uri.getQueryParameter("modal")

        return when {
            // Three segments with no modal is a prefixed listing root, for example /en/my/flat/
            // split into en, my and flat.
            uri.pathSegments.size == 3 && modal == null -> Route.MyListingsOverview
            modal?.startsWith("edit-listing") == true -> {
                // The modal is a comma list: in "edit-listing,a,b" element 1 carries the id to
                // edit and element 2 the id to copy, each passed through extractIdFromModal.
                val elements = modal.split(",")
                val editId = elements.getOrNull(1)?.let(::extractIdFromModal)?.toIntValue()
                val copyId = elements.getOrNull(2)?.let(::extractIdFromModal)?.toIntValue()
                Route.MyListingsWizard(
                    brilaTorType = when {
                        editId != null -> BrilaTorType.EditListing(editId)
                        copyId != null -> BrilaTorType.CopyListing(copyId)
                        else -> BrilaTorType.CreateListing(
                            offerType = uri.getQueryParameter("offer_type")?.let(ListingOfferType::deserialize),
                            objectType = uri.getQueryParameter("object_type")?.let(ListingObjectType::deserialize)
                        )
                    }
                )
            }

            modal?.startsWith("viewing-schedule") == true -> {
                // A missing or unreadable viewing id makes parseModal return null, so
                // parseDeepLink gives no route for the URL.
                val viewingId = modal.split(",").getOrNull(1)?.let(::extractIdFromModal)?.toIntValue() ?: return null
                Route.ZaldaVel(viewingId)
            }

            else -> Route.WebView(rewriteUri(uri) {
                // Any other listing URL opens as an authenticated web page, with both German
                // segments swapped to English or back, by the current language.
                localizedReplace(
                    localizedReplace(it, "/meine/wohnung/", "/my/flat/"),
                    "/unterhaltung/", "/thread/"
                )
            }, requireAuthentication = true)
        }
    }

    /**
     * All four query parameters must parse as doubles, otherwise null; they are read north, east,
     * south, west but passed to Bounds as south, west, north, east.
     */
    private fun parseBounds(uri: Uri): Bounds? {
        val north = uri.getQueryParameter("north")?.toDoubleOrNull() ?: return null
        val east = uri.getQueryParameter("east")?.toDoubleOrNull() ?: return null
        val south = uri.getQueryParameter("south")?.toDoubleOrNull() ?: return null
        val west = uri.getQueryParameter("west")?.toDoubleOrNull() ?: return null
        return Bounds(south, west, north, east)
    }

    /**
     * A leading locale prefix such as "/de" is replaced by the current locale code. A path
     * without that prefix keeps all of its characters.
     */
    private fun rewriteUri(uri: Uri, transform: (String) -> String = { it }): Uri {
        // The lookahead strips a prefix only when a slash follows, so if de is supported /design/
        // keeps its letters; /en/my/flat/ becomes /my/flat/, is transformed, then gets the locale
        // code prepended.
        return uri.transformPath { url ->
            localeCode() + url.replaceFirst("^$LOCALE_PREFIX_PATTERN(?=/)".toRegex(), "").let(transform)
        }
    }

    /**
     * String.replace swaps every occurrence: with language de the English segment becomes German,
     * with any other language the German becomes English.
     */
    private fun localizedReplace(url: String, de: String, en: String): String {
        return when (localeCode()) {
            "de" -> url.replace(en, de)
            else -> url.replace(de, en)
        }
    }

    private fun localeCode() = localeUtil.currentLanguage

    private companion object {

        /**
         * Optional leading locale segment; with languages de and en it reads (?:/(?:de|en))?, so
         * paths match with or without a prefix.
         */
        private val LOCALE_PREFIX_PATTERN: String = "(?:/(?:${MapDefaults.supportedLanguages.joinToString(separator = "|")}))?"
        /**
         * The $ right after the search segment keeps /search/save/ out of this pattern and leaves
         * it to SAVE_SEARCH_PATTERN.
         */
        private val SEARCH_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:search|suche)/$".toRegex()
        private val LISTING_PATTERN =
            "^($LOCALE_PREFIX_PATTERN/(?:my/flat|meine/wohnung)/)((\\d+)/(?:thread|unterhaltung)(?:/.*)?)?".toRegex()
        private val EXTEND_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:my/flat|meine/wohnung)/(\\d+)/extend/?".toRegex()
        private val APPLICATION_PATTERN =
            "^$LOCALE_PREFIX_PATTERN/(?:my/application|meine/bewerbung)/(?:(\\d+)/?)?$".toRegex()
        private val SUBMIT_PATTERN =
            "^$LOCALE_PREFIX_PATTERN(?:/d/.*|/listing/\\d+/submit/)$".toRegex()
        /**
         * A slug of word characters or hyphens, then the numeric id: /flat/big-room/42/ gives 42.
         */
        private val FLAT_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:flat|wohnung)/[\\w-]+/(\\d+)/?$".toRegex()
        private val FAVORITES_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:my/)?favorite-listing/?\$".toRegex()
        /**
         * After the id only /, /share or /share/ may follow: /my/favorite-listing/7/share gives 7.
         */
        private val FAVORITE_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:my/)?favorite-listing/(\\d+)(?:/|/share/?)?$".toRegex()
        private val SUBSCRIPTIONS_PATTERN = "^$LOCALE_PREFIX_PATTERN/accounts/subscriptions/?\$".toRegex()
        private val SAVE_SEARCH_PATTERN = "^$LOCALE_PREFIX_PATTERN/(?:search|suche)/save/\$".toRegex()
        private val ACCOUNT_PATTERN = "^$LOCALE_PREFIX_PATTERN/accounts/account/?\$".toRegex()
        private val NOTIFICATIONS_PATTERN = "^$LOCALE_PREFIX_PATTERN/accounts/notifications/?\$".toRegex()
        private val ACCOUNT_SETTINGS_PATTERN =
            "^$LOCALE_PREFIX_PATTERN/accounts/(password/change|email|social/connections|billing|invoices|files)/?\$".toRegex()
        private val VIEWING_PATTERN = "^$LOCALE_PREFIX_PATTERN/viewing/\\d+/$".toRegex()
        private val VIEWING_SURVEY_PATTERN = "^$LOCALE_PREFIX_PATTERN/viewing/\\d+/survey/(attendance/)?$".toRegex()
    }
}

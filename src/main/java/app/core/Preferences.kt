/*
 * Reads and writes the app's settings in one named shared-preferences file, using the get and put
 * helpers inherited from PreferenceStore. Each setting has a key constant and is read through a
 * getter property or function and written through a set function. Flags, numbers, strings and
 * instants use the typed helpers directly. Structured values are written with putObject and read
 * back as raw strings parsed with a TypeToken subclass. If that parse fails, the getter logs a
 * warning and falls back to null, an empty list or a default enum value instead of throwing.
 */
package app.core

import android.content.Context
import app.map.ResultsViewMode
import ch.bratator.android.model.Filters
import ch.bratator.android.model.MapGeometry
import ch.bratator.android.model.PinOrdering
import ch.bratator.android.model.Search
import com.google.gson.reflect.TypeToken
import java.time.Instant

/**
 * Class for accessing the application [SharedPreferences]
 */
class Preferences(context: Context) : PreferenceStore(
    context = context,
    name = "ch.bratator.android.MainActivity"
) {

    /**
     * Storage keys. Renaming one makes values already saved under the old key unreadable through
     * these getters.
     */
    private companion object {

        private const val CONTACT_FORM_MESSAGE = "contactFormMessage"
        private const val DEVICE_ID = "deviceId"
        private const val LIST = "list"
        private const val RATE_BUTTON = "rateButton"
        private const val RATE_DATE = "rateDate"
        private const val CHOSEN_APPLICATION = "chosenApplication"
        /**
         * Used only as a prefix: each permission gets its own key, such as "permissionAsked_"
         * followed by the permission string.
         */
        private const val PERMISSION_ASKED = "permissionAsked"

        private const val CREATE_SUBSCRIPTION_FROM_CONTACT_REQUEST =
            "createSubscriptionFromContactRequest"
        private const val LAST_SEARCHES = "lastSearches"
        private const val LAST_SEEN_FEED_ITEM_TIME = "lastSeenFeedItemTime"
        private const val MAP_GEOMETRY_KEY = "mapGeometryKey"
        private const val SEARCH_BAR_TEXT = "searchBarText"
        private const val SEARCH_FILTERS = "searchFilters"
        private const val SEARCH_ORDER = "searchOrder"

    }

    /**
     * Returns false when this permission's flag has never been stored.
     */
    fun isPermissionAsked(permission: String): Boolean =
        getBoolean(PERMISSION_ASKED + '_' + permission) ?: false

    /**
     * Only ever writes true. Nothing in this class clears the flag for a permission once it is
     * set.
     */
    fun setPermissionAsked(permission: String) {
        putBoolean(PERMISSION_ASKED + '_' + permission, true)
    }

    val contactFormMessage: String? get() = getJsonString(CONTACT_FORM_MESSAGE)

    fun setContactFormMessage(message: String) {
        putString(CONTACT_FORM_MESSAGE, message)
    }

    /**
     * Returns null when the value was never stored, so callers can tell "unset" apart from false.
     */
    val createSubscriptionFromContactRequest: Boolean? get() = getBoolean(
        CREATE_SUBSCRIPTION_FROM_CONTACT_REQUEST
    )

    fun setCreateSubscriptionFromContactRequest(value: Boolean) {
        putBoolean(CREATE_SUBSCRIPTION_FROM_CONTACT_REQUEST, value)
    }

    fun getDeviceId(): String? = getJsonString(DEVICE_ID)

    fun setDeviceId(deviceId: String) {
        putString(DEVICE_ID, deviceId)
    }

    /**
     * Returns an empty list both when nothing is stored and when the stored JSON can't be parsed.
     * Callers therefore never see null.
     */
    val lastSearches: List<Search>
        get() = try {
            // LastSearchesType carries the full List<Search> type, which the JVM would otherwise
            // erase, so the elements parse as Search objects.
            getRawString(LAST_SEARCHES)?.let { it.parseJson<List<Search>>(LastSearchesType().type) }
        } catch (e: Exception) {
            logWarning("Preferences", "Failed to parse JSON for key $LAST_SEARCHES", e)
            null
        } ?: emptyList()

    fun setLastSearches(searches: List<Search>) {
        putObject(LAST_SEARCHES, searches, searches.javaClass)
    }

    val lastSeenFeedItemTime: Instant? get() = getInstant(LAST_SEEN_FEED_ITEM_TIME)

    fun setLastSeenFeedItemTime(time: Instant) {
        putInstant(LAST_SEEN_FEED_ITEM_TIME, time)
    }

    /**
     * A missing value reads as false.
     */
    val isChosenApplication: Boolean get() = getBoolean(CHOSEN_APPLICATION) ?: false

    fun setChosenApplication(chosenApplication: Boolean) {
        putBoolean(CHOSEN_APPLICATION, chosenApplication)
    }

    /**
     * Falls back to ResultsViewMode.MAP when the key is absent or its JSON is unreadable.
     */
    val listMode: ResultsViewMode
        get() = try {
            getRawString(LIST)?.let { it.parseJson<ResultsViewMode>(ListModeType().type) }
        } catch (e: Exception) {
            logWarning("Preferences", "Failed to parse JSON for key $LIST", e)
            null
        } ?: ResultsViewMode.MAP

    fun setListMode(mode: ResultsViewMode) {
        putObject(LIST, mode, mode.javaClass)
    }

    /**
     * Unlike listMode and searchOrder, this has no default: a missing or unparsable value gives
     * null.
     */
    val mapGeometry: MapGeometry?
        get() = try {
            getRawString(MAP_GEOMETRY_KEY)?.let { it.parseJson<MapGeometry>(MapGeometryType().type) }
        } catch (e: Exception) {
            logWarning("Preferences", "Failed to parse JSON for key $MAP_GEOMETRY_KEY", e)
            null
        }

    fun setMapGeometry(geometry: MapGeometry) {
        putObject(MAP_GEOMETRY_KEY, geometry, geometry.javaClass)
    }

    /**
     * Returns null until setRateButton has stored a number.
     */
    val rateButton: Int? get() = getInteger(RATE_BUTTON)

    fun setRateButton(rateButton: Int) {
        putInt(RATE_BUTTON, rateButton)
    }

    val rateDate: Instant? get() = getInstant(RATE_DATE)

    fun setRateDate(timestamp: Instant) {
        putInstant(RATE_DATE, timestamp)
    }

    /**
     * Returns an empty string rather than null when no text has been stored.
     */
    val searchBarText: String
        get() = getJsonString(SEARCH_BAR_TEXT) ?: ""

    fun setSearchBarText(text: String) {
        putString(SEARCH_BAR_TEXT, text)
    }

    /**
     * Returns null when no filters are stored or their JSON fails to parse.
     */
    val searchFilters: Filters?
        get() = try {
            getRawString(SEARCH_FILTERS)?.let { it.parseJson<Filters>(FiltersType().type) }
        } catch (e: Exception) {
            logWarning("Preferences", "Failed to parse JSON for key $SEARCH_FILTERS", e)
            null
        }

    fun setSearchFilters(filters: Filters) {
        putObject(SEARCH_FILTERS, filters, filters.javaClass)
    }

    /**
     * Falls back to PinOrdering.NEWEST when the key is absent or its JSON is unreadable.
     */
    val searchOrder: PinOrdering
        get() = try {
            getRawString(SEARCH_ORDER)?.let { it.parseJson<PinOrdering>(PinOrderingType().type) }
        } catch (e: Exception) {
            logWarning("Preferences", "Failed to parse JSON for key $SEARCH_ORDER", e)
            null
        } ?: PinOrdering.NEWEST

    fun setSearchOrder(order: PinOrdering) {
        putObject(SEARCH_ORDER, order, order.javaClass)
    }

    /**
     * Each TypeToken subclass keeps its generic type argument at runtime, so parseJson gets the
     * exact target type. There is one for each structured setting read above.
     */
    internal class LastSearchesType : TypeToken<List<Search>>()

    internal class MapGeometryType : TypeToken<MapGeometry>()

    internal class FiltersType : TypeToken<Filters>()

    internal class PinOrderingType : TypeToken<PinOrdering>()

    internal class ListModeType : TypeToken<ResultsViewMode>()

}

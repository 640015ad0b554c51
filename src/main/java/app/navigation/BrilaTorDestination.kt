/*
 * Converts each of the four BrilaTorType cases to and from a route with three path segments
 * (listingPk, copy, draftId) plus optional offerType and objectType query values. buildRoute fills
 * unused segments with the placeholders 0 and "-". parseState reads those placeholders back as
 * absent, so the two methods must keep the same encoding. From this argument list, Destination
 * derives the pattern
 * brilaTor/{listingPk}/{copy}/{draftId}?offerType={offerType}&objectType={objectType}.
 */
package app.navigation

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.BrilaTorType

object BrilaTorDestination : Destination(
    path = "brilaTor",
) {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("listingPk") {
            type = NavType.IntType
        },
        navArgument("copy") {
            type = NavType.BoolType
        },
        navArgument("draftId") {
            type = NavType.StringType
        },
        navArgument("offerType") {
            type = NavType.StringType
            nullable = true
        },
        navArgument("objectType") {
            type = NavType.StringType
            nullable = true
        },
    )

    /**
     * For example, CopyListing(7) gives brilaTor/7/true/-, EditDraft("d1") gives
     * brilaTor/0/false/d1, and EditListing(7) gives brilaTor/7/false/-.
     */
    fun buildRoute(brilaTorType: BrilaTorType): String = "${getBasePath()}/" + when (brilaTorType) {
        is BrilaTorType.CopyListing ->
            "${brilaTorType.listingPk}/true/-"
        is BrilaTorType.CreateListing ->
            mapOf(
                "offerType" to brilaTorType.offerType,
                "objectType" to brilaTorType.objectType,
            )
                .filter { (_, value) -> value != null }
                .run {
                    // Only non-null entries are written. CreateListing with just an offer type
                    // gives brilaTor/0/false/-?offerType=<value>, and with neither value it gives
                    // brilaTor/0/false/-.
                    if (isNotEmpty()) {
                        "0/false/-?" + entries.joinToString(separator = "&") { (key, value) -> "$key=$value" }
                    } else {
                        "0/false/-"
                    }
                }
        is BrilaTorType.EditDraft ->
            "0/false/${brilaTorType.draftId}"
        is BrilaTorType.EditListing ->
            "${brilaTorType.listingPk}/false/-"
    }

    fun parseState(state: SavedStateHandle): BrilaTorType {
        // A pk of 0, the placeholder buildRoute writes, is read as no listing.
        val listingPk = state.get<Int?>("listingPk")
            .takeIf { it != 0 }
        val copy = state.get<Boolean?>("copy") ?: false
        val draftId = state.get<String?>("draftId")
            .takeIf { it != "-" }
        return when {
            // Prioritize draftId check above listingPk
            draftId != null -> BrilaTorType.EditDraft(draftId)
            // With neither a draft nor a listing, the route means a new listing. The query strings
            // are turned back into values with valueOf, or left null when absent.
            listingPk == null -> {
                val offerType = state
                    .get<String?>("offerType")
                    ?.let { ListingOfferType.valueOf(it) }
                val objectType = state
                    .get<String?>("objectType")
                    ?.let { ListingObjectType.valueOf(it) }
                BrilaTorType.CreateListing(
                    offerType = offerType,
                    objectType = objectType,
                )
            }
            // copy only matters once a listingPk is present, and a missing copy argument counts as
            // false.
            copy -> BrilaTorType.CopyListing(listingPk = listingPk)
            else -> BrilaTorType.EditListing(listingPk = listingPk)
        }
    }
}

package app.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * Describes a shareable collection route with pk and openShareOptions as path segments and an
 * optional shareToken query.
 */
object ShareableCollectionDestination : Destination("shareableCollection") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("shareableCollectionPk") {
            type = NavType.IntType
        },
        navArgument("openShareOptions") {
            type = NavType.BoolType
        },
        navArgument("shareToken") {
            type = NavType.StringType
            nullable = true
        },
    )

    fun buildRoute(shareableCollectionPk: Int, shareToken: String?, openShareOptions: Boolean): String {
        // The token is URL-encoded and appended only when it is non-null. For example, (5, null,
        // true) gives shareableCollection/5/true.
        return "${getBasePath()}/$shareableCollectionPk/$openShareOptions".let { baseUrl ->
            if (shareToken != null) {
                "$baseUrl?shareToken=${encodeUrl(shareToken)}"
            } else {
                baseUrl
            }
        }
    }
}

package app.navigation

import androidx.navigation.NavType
import androidx.navigation.navArgument

object MarketingValraRenRoute : Destination("valraRen/marketing") {

    private const val PK_ARG = "pk"

    override val arguments = listOf(
        navArgument(PK_ARG) { type = NavType.IntType }
    )

    /**
     * The pk fills the single IntType argument, for example "valraRen/marketing/7".
     */
    fun buildRoute(
        pk: Int
    ): String = "${getBasePath()}/$pk"
}

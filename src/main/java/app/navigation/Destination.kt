/*
 * Base for destinations, building a route pattern from a base path and the declared arguments.
 * Required arguments become /{name} path segments, and nullable or defaulted ones become a
 * ?name={name}&... query. For example, LoginDestination yields
 * loginScreen?modal={modal}&entry_point={entry_point}. Subclasses override arguments and call
 * getBasePath to build concrete routes.
 */
package app.navigation

import androidx.navigation.NamedNavArgument
import app.coroutines.orNull

abstract class Destination(
    path: String,
) : Route {

    private val rawPath = path
    /**
     * Deferred until the first getPath call because subclasses override arguments. Resolving
     * during this constructor would read the subclass property before it is initialized.
     */
    private val lazyRoute = lazy { resolveRoute() }
    override val arguments: List<NamedNavArgument> = emptyList()

    override fun getPath(): String = lazyRoute.value

    // Required arguments become path segments, nullable or defaulted ones a query string
    private fun resolveRoute(): String = buildString {
        append(getBasePath())
        append(buildRequiredArgs())
        append(buildOptionalQuery())
    }

    open fun getBasePath(): String = rawPath

    private fun Iterable<NamedNavArgument>.onlyRequired(): List<NamedNavArgument> =
        this.filter { !it.argument.isNullable && !it.argument.isDefaultValuePresent }

    private fun Iterable<NamedNavArgument>.withPath(): String =
        joinToString(separator = "") { arg -> "/{${arg.name}}" }

    private fun Iterable<NamedNavArgument>.withOptional(): String? =
        filter { it.argument.isNullable || it.argument.isDefaultValuePresent }
            .orNull()
            ?.queryString()

    private fun List<NamedNavArgument>.queryString(): String =
        "?" + joinToString(separator = "&") { arg -> "${arg.name}={${arg.name}}" }

    private fun buildRequiredArgs(): String =
        arguments.onlyRequired().withPath()

    private fun buildOptionalQuery(): String =
        arguments.withOptional() ?: ""
}

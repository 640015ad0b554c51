/*
 * Global callbacks used by the request helpers. ApiServices.initialize assigns both.
 */
package api.client

lateinit var unexpectedExceptionHandler: (Exception) -> Unit
lateinit var unauthorizedHandler: () -> Unit

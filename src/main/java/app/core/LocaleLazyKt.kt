/*
 * Factory that wraps a Locale-taking initializer in a LocaleLazy.
 */
package app.core

import java.util.Locale

fun <T : Any> localeLazy(initializer: (Locale) -> T): LocaleLazy<T> = LocaleLazy(initializer)

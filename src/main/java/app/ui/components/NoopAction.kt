/*
 * Shared do-nothing () -> Unit, UrlImage's default onError.
 */
package app.ui.components

@PublishedApi
internal object NoopAction : () -> Unit {
  override fun invoke() {}
}

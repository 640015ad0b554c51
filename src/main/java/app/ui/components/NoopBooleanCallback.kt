/*
 * Shared do-nothing (Boolean) -> Unit, UrlImage's default onLoadingChange.
 */
package app.ui.components

@PublishedApi
internal object NoopBooleanCallback : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {}
}

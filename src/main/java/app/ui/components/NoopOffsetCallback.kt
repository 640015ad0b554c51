/*
 * Shared do-nothing (Size) -> Unit, UrlImage's default onSizeChange.
 */
package app.ui.components

import androidx.compose.ui.geometry.Size

@PublishedApi
internal object NoopOffsetCallback : (Size) -> Unit {
  override fun invoke(p1: Size) {}
}

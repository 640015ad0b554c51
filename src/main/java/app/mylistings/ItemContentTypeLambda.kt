/*
 * Maps a list index to a content type by applying the selector to that item.
 */
package app.mylistings

class ItemContentTypeLambda(
  private val contentTypeSelector: (Any) -> Any?,
  private val items: List<Any>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    val item = items[index]
    return contentTypeSelector.invoke(item)
  }
}

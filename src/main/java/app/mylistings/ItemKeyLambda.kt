/*
 * Maps a list index to a key by applying the selector to that item.
 */
package app.mylistings

class ItemKeyLambda(
    private val keySelector: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val next = items[index]
        return keySelector.invoke(next)
    }
}

package ext.lifecycle.extras

/**
 * Mutable [Extras] object.
 *
 * @param initialExtras Initial elements of [MutableExtras]
 */
class MutableExtras(initialExtras: Extras = Extras.EmptyExtras) : Extras() {

    /**
     * Initialize [MutableExtras] object with the [initialExtras].
     *
     */
    init {
        // Copies the initial entries once at construction; later changes to initialExtras do not
        // show up here.
        mutableEntries += initialExtras.mutableEntries
    }

    /**
     * Retrieve data from the [MutableExtras] storage.
     *
     * @param key key of the element to retrieve.
     * @return element that was previously [added][MutableExtras.put] with the [key] or `null`
     * if it wasn't found or was `null`.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        // The unchecked cast holds because put only stores a value whose type matches its key's T.
        return mutableEntries[key] as T?
    }

    /**
     * Add a new entry to this [MutableExtras] object.
     *
     * @param key    key of the element to add.
     * @param value  value of the element to add.
     */
    fun <T> put(key: Key<T>, value: T) {
        // Putting the same key again replaces the earlier value.
        mutableEntries[key] = value
    }
}

package ext.lifecycle.extras

/**
 * An extendable data holder for extra, optional data.
 *
 */
abstract class Extras {

    /**
     * Typed keys for the elements of the extras
     *
     */
    interface Key<T>

    /**
     * Key-value map based on type-safe [Key]s to hold extra data.
     *
     */
    internal val mutableEntries: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Retrieve data from the [Extras] storage.
     *
     * @param key key of the element to retrieve.
     * @return element that was previously [added][MutableExtras.put] with the [key] or `null`
     * if it wasn't found or was `null`.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * Empty [Extras]
     *
     */
    object EmptyExtras : Extras() {
        /**
         * Holds no entries, so every lookup yields null, the same result as a missing key.
         */
        override fun <T> get(key: Key<T>): T? = null
    }
}

package app.coroutines

/**
 * Puts a key-value pair into the map if the value is not null.
 *
 * @param key the key to be put into the map.
 * @param value the value to be put into the map. If it is null, nothing happens.
 */
fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, value: V?) {
    // A null value never overwrites or removes an existing entry.
    if (value != null) this[key] = value
}

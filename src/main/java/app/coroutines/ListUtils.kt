/*
 * Finds, filters and rewrites WithPk items by pk, building new lists without mutating the
 * receiver.
 */
package app.coroutines

import ch.bratator.android.model.WithPk

fun <T : WithPk> Collection<T>.containsPk(pk: Int): Boolean {
    if (this.isEmpty()) return false
    this.forEach { item -> if (item.pk == pk) return true }
    return false
}

fun <T : WithPk> Collection<T>.findByPk(pk: Int): T? {
    this.forEach { item -> if (item.pk == pk) return item }
    return null
}

fun <T : WithPk> Collection<T>.pksOf(): List<Int> {
    val pks = mutableListOf<Int>()
    // Null pks are skipped, so the result may be shorter than the collection.
    this.forEach { item -> item.pk?.let(pks::add) }
    return pks
}

fun <T : WithPk> List<T>.withoutPk(pk: Int): List<T> {
    val items = mutableListOf<T>()
    this.forEach { item -> if (item.pk != pk) items.add(item) }
    return items
}

fun <T : WithPk> List<T>.replaceByPk(pk: Int, replacement: T): List<T> {
    return updateByPk(pk) { replacement }
}

fun <T : WithPk> List<T>.updateByPk(pk: Int, update: (T) -> T): List<T> {
    // Every matching item is updated, not just the first; with no match the copy equals the input.
    return map { item ->
        if (item.pk == pk) update(item) else item
    }
}

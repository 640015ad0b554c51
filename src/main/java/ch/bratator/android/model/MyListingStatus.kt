/*
 * Four listing states; ordinal and compareTo follow this order, with NEW first.
 */
package ch.bratator.android.model

enum class MyListingStatus {
    NEW,
    PUBLISHED,
    DISABLED,
    REMOVED,
}

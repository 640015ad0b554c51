/*
 * Sharing status of a collection; ShareableCollectionItem.isPrivateOrShared groups PRIVATE and
 * SHARED.
 */
package sharing

enum class CollectionState {
    PRIVATE, SHARED, SHARED_WITH_ME
}

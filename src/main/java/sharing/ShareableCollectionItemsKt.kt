package sharing

/** return collection of listing pks related to collection.
 * These are the pks of the first maximum 3 listings of each item together with the pks of its images */
fun Collection<ShareableCollectionItem>.collectRelatedPks(): Collection<Int> = flatMap { item ->
    return@flatMap item.listingPks?.take(3)?.toSet().orEmpty() + item.images?.keys.orEmpty()
}

/**
 * Pks of items whose listing count is null, so their details still need fetching.
 */
fun Collection<ShareableCollectionItem>.pksWithoutListings(): Collection<Int> = filter { item ->
    item.listingsCount == null
}.map { it.pk }

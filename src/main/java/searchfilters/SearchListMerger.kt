package searchfilters

import ch.bratator.android.model.Search

class SearchListMerger {

    /**
     * Two searches match when both name and filters are equal.
     */
    private fun isSameSearch(search: Search, search1: Search): Boolean {
        return search.name == search1.name && search.filters == search1.filters
    }

    // Merge to the latest searches. We also assume the search lists are already ordered
    fun mergeSearch(newSearch: Search, previousSearches: List<Search>): List<Search> {
        // Remove the new value if already exist
        val filteredList = previousSearches.filter { !isSameSearch(it, newSearch) }
        // Add the new value at the end of the list
        return filteredList.takeLast(2) + newSearch
    }

    companion object
}

package app.adapters

/**
 * Told how many rows a search results adapter holds each time its list is replaced.
 */
interface SearchResultsListener {
    fun showLoadResult(resultsCount: Int)
}

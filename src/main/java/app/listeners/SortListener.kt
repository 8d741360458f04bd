package app.listeners

/**
 * Gets the sort order chosen in a list's sort menu.
 */
fun interface SortListener {
    fun onSortChanged(order: Int)
}

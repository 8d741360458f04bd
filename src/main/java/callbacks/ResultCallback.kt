package callbacks

/**
 * The end of a flow that may or may not have run, such as the review request.
 */
fun interface ResultCallback {
    fun onResult(success: Boolean)
}

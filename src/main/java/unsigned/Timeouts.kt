package unsigned

/**
 * Per-call timeouts in milliseconds.
 */
data class Timeouts(val connectTimeout: Int, val readTimeout: Int, val writeTimeout: Int)

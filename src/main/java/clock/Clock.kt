package clock

/**
 * The wall clock, passed in so that code reading the time can be given another one.
 */
class Clock {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    companion object {
        fun create(): Clock = Clock()
    }
}

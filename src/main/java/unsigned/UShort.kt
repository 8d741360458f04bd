/*
 * Wraps a Short as an unsigned 16-bit value, comparing and printing it through its low 16 bits.
 */
package unsigned

@JvmInline
value class UShort private constructor(private val data: Short) : Comparable<UShort> {

    public companion object {
        @JvmName("box")
        public fun Short.toUShort(): UShort = UShort(this)

        @JvmName("unbox")
        public fun UShort.toShort(): Short = data
    }

    override operator fun compareTo(other: UShort): Int {
        // Masking with 0xFFFF maps raw -1 to 65535, so it sorts above 1.
        return (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)
    }

    override fun toString(): String {
        return (data.toInt() and 0xFFFF).toString()
    }

}

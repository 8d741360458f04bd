/*
 * Presents a ShortArray as a read-only collection of UShort values, converting each element on the
 * fly. Lookups unwrap the UShort back to its raw Short and search the backing array, and iteration
 * wraps each raw element as it is read.
 */
package unsigned

import java.util.Arrays
import java.util.NoSuchElementException
import unsigned.UShort.Companion.toShort
import unsigned.UShort.Companion.toUShort

class UShortArray private constructor(private val storage: ShortArray) : Collection<UShort> {

    public companion object {
        @JvmName("box")
        public fun ShortArray.toUShortArray(): UShortArray = UShortArray(this)
    }

    override val size: Int get() = storage.size

    override fun contains(element: UShort): Boolean = containsElement(element.toShort())

    // Elements that are not UShort values make the check fail instead of throwing.
    override fun containsAll(elements: Collection<UShort>): Boolean = (elements as Collection<*>).all { it is UShort && containsElement(it.toShort()) }

    /**
     * Compares raw bit patterns, so UShort 65535 matches a stored short of -1.
     */
    fun containsElement(element: Short): Boolean = storage.contains(element)

    override fun equals(other: Any?): Boolean = other is UShortArray && other.storage === storage

    override fun hashCode(): Int = storage.contentHashCode()

    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): Iterator<UShort> = UShortArrayIterator(storage)

    override fun toString(): String = "UShortArray(storage=${Arrays.toString(storage)})"

    private class UShortArrayIterator(private val array: ShortArray) : Iterator<UShort> {
        private var index = 0
        /**
         * Past the end this throws NoSuchElementException with the index as its message; for a
         * 2-element array that message is "2".
         */
        fun nextUShort(): UShort = if (index < array.size) array[index++].toUShort() else throw NoSuchElementException(index.toString())
        override fun hasNext() = index < array.size
        override fun next() = nextUShort()
    }

}

package unsigned

fun compareUnsigned(first: Int, second: Int): Int {
    // Flipping the sign bit maps unsigned order onto signed order, e.g. -1 becomes Int.MAX_VALUE.
    return (first xor Int.MIN_VALUE).compareTo(second xor Int.MIN_VALUE)
}
fun compareUnsignedLong(first: Long, second: Long): Int {
    return (first xor Long.MIN_VALUE).compareTo(second xor Long.MIN_VALUE)
}

fun toUnsignedStringRadix(l: Long, radix: Int): String {
    if (l >= 0L) return l.toString(radix)
    val divisor = radix.toLong()

    // Divide the unsigned value by halving first so the quotient fits into a signed long.
    var quotient = (l ushr 1) / divisor shl 1
    // For -1 in radix 10: quotient 1844674407370955160, remainder 15, corrected to quotient ...161
    // and remainder 5.
    var remainder = l - quotient * divisor
    if (remainder >= divisor) {
        remainder -= divisor
        quotient += 1L
    }

    return quotient.toString(radix) +
            remainder.toString(radix)
}

fun toUnsignedString(l: Long): String = toUnsignedStringRadix(l, 10)

/*
 * Looks up a stored entry either by a string key, which is first passed through fl.a_2.b, or by an
 * fl value. It returns null when storage lacks the key or that call gives null. Both paths meet in
 * b, which picks an ml factory by the ordinal of the type.
 */
package com.yandex.mobile.ads.impl

import kotlin.NoWhenBranchMatchedException

class ll : nj1 {
    override fun a(localStorage: td0, key: String): ml? {
        val storedType = if (localStorage.contains(key)) fl.a_2.b(key) else null
        return if (storedType != null) b(localStorage, storedType) else null
    }

    override fun a(localStorage: td0, type: fl): ml? {
        if (!localStorage.contains(type.b())) {
            return null
        }
        return b(localStorage, type)
    }

    // Reads the stored value for the given type; a value of another type yields null
    private fun b(localStorage: td0, type: fl): ml? {
        val key = type.b()
        return try {
            when (type.ordinal) {
                0 -> ml.c_2(localStorage.b(key))
                1 -> {
                    val number = localStorage.b(-1, key)
                    // A result of -1 is passed on as null, and any other number as its decimal
                    // string.
                    ml.d_2(if (number != -1) number.toString() else null)
                }
                // True for any result other than -1.
                2 -> ml.b_2(localStorage.b(-1, key) != -1)
                3 -> ml.e_2(localStorage.b(key))
                4 -> ml.f_2(localStorage.b(key))
                5 -> ml.a_2(localStorage.b(key))
                else -> throw NoWhenBranchMatchedException()
            }
        } catch (e: ClassCastException) {
            null
        }
    }
}

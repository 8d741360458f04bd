/*
 * Computes a value on first read and caches it without any locking, dropping the initializer
 * afterwards.
 */
package unsigned

import java.io.Serializable

class UnsynchronizedLazy<T>(
    initializer: () -> T
) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * UninitializedValue marks the unset state, so a computed null still counts as initialized.
     */
    private var _value: Any? = UninitializedValue

    /**
     * Serialization writes an InitializedLazy holding value, which runs the initializer first if
     * it has not yet run.
     */
    private fun writeReplace(): Any = InitializedLazy(value)

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override val value: T
        get() {
            if (_value === UninitializedValue) {
                _value = initializer!!()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}

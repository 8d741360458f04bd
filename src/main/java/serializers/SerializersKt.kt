/*
 * Exposes builtin value serializers through plain factory functions and extension members. Callers
 * get a serializer for a primitive, string, map, entry, triple, unit or primitive array without
 * naming the builtins classes. Most functions return the same builtin value on each call, while
 * the generic ones build a new wrapper around the serializers passed in. The nullable property
 * adds a null-aware wrapper only when one is needed.
 */
package serializers

import builtins.BooleanArrayValueSerializer
import builtins.ByteArrayValueSerializer
import builtins.ByteValueSerializer
import builtins.CharArrayValueSerializer
import builtins.CharValueSerializer
import builtins.ClassElementSerializer
import builtins.DoubleArrayValueSerializer
import builtins.DoubleValueSerializer
import builtins.FloatArrayValueSerializer
import builtins.IntArrayValueSerializer
import builtins.IntValueSerializer
import builtins.KeyValueEntrySerializer
import builtins.KeyValueMapSerializer
import builtins.LongArrayValueSerializer
import builtins.LongValueSerializer
import builtins.NothingValueSerializer
import builtins.NullableValueSerializer
import builtins.ShortArrayValueSerializer
import builtins.ShortValueSerializer
import builtins.StringArrayValueSerializer
import builtins.StringValueSerializer
import builtins.ThreeValueSerializer
import builtins.UnitValueSerializer
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.e_2
import kotlin.jvm.internal.g_2
import kotlin.jvm.internal.k_2
import kotlin.jvm.internal.l0_2
import kotlin.jvm.internal.l_2
import kotlin.jvm.internal.n0_2
import kotlin.jvm.internal.r_2
import kotlin.jvm.internal.t_2
import reflection.ClassReference
import serialization.ValueSerializer

/**
 * Builds a new ClassElementSerializer on each call, tying the element serializer to the given
 * class reference.
 */
fun <T : Any> contextualSerializer(kClass: ClassReference<T>, elementSerializer: ValueSerializer<T>): ValueSerializer<T> {
    return ClassElementSerializer(kClass, elementSerializer)
}

/**
 * Returns the same ByteValueSerializer value every time, and the other single-type functions below
 * follow the same pattern.
 */
fun byteSerializer(): ValueSerializer<Byte> = ByteValueSerializer

fun shortSerializer(): ValueSerializer<Short> = ShortValueSerializer

fun intSerializer(): ValueSerializer<Int> = IntValueSerializer

fun longSerializer(): ValueSerializer<Long> = LongValueSerializer

fun charSerializer(): ValueSerializer<Char> = CharValueSerializer

fun stringSerializer(): ValueSerializer<String> = StringValueSerializer

fun doubleSerializer(): ValueSerializer<Double> = DoubleValueSerializer

/**
 * Values are typed V?, so the resulting serializer accepts maps with null values while keys stay
 * non-null.
 */
fun <K : Any, V : Any> mapSerializer(
    keySerializer: ValueSerializer<K>,
    valueSerializer: ValueSerializer<V>,
): ValueSerializer<Map<K, V?>> {
    return KeyValueMapSerializer(keySerializer, valueSerializer)
}

/**
 * Key and value handling match mapSerializer, applied to a single entry.
 */
fun <K : Any, V : Any> mapEntrySerializer(
    keySerializer: ValueSerializer<K>,
    valueSerializer: ValueSerializer<V>,
): ValueSerializer<Map.Entry<K, V?>> {
    return KeyValueEntrySerializer(keySerializer, valueSerializer)
}

fun nothingSerializer(): ValueSerializer<Nothing> = NothingValueSerializer

/**
 * Each call creates a new ThreeValueSerializer holding the three component serializers.
 */
fun <A : Any, B : Any, C : Any> tripleSerializer(
    aSerializer: ValueSerializer<A>,
    bSerializer: ValueSerializer<B>,
    cSerializer: ValueSerializer<C>,
): ValueSerializer<Triple<A, B, C>> {
    return ThreeValueSerializer(aSerializer, bSerializer, cSerializer)
}

// Wraps the serializer only when its descriptor is not already nullable.
val <T : Any> ValueSerializer<T>.nullable: ValueSerializer<T?>
    get() = if (!descriptor().isNullable()) NullableValueSerializer(this) else this

/**
 * The Unit receiver is not read; it only lets the property be reached as Unit.unitSerializer.
 */
val Unit.unitSerializer: ValueSerializer<Unit>
    get() = UnitValueSerializer

/**
 * The receiver is never read and only selects which array serializer is returned, and the same
 * holds for the array extensions below.
 */
fun d_2.serializerForIntArrayType(): ValueSerializer<IntArray> = IntArrayValueSerializer

fun e_2.serializerForLongArrayType(): ValueSerializer<LongArray> = LongArrayValueSerializer

fun g_2.serializerForBooleanArrayType(): ValueSerializer<BooleanArray> = BooleanArrayValueSerializer

fun k_2.serializerForByteArrayType(): ValueSerializer<ByteArray> = ByteArrayValueSerializer

fun l_2.serializerForShortArrayType(): ValueSerializer<ShortArray> = ShortArrayValueSerializer

fun r_2.serializerForCharArrayType(): ValueSerializer<CharArray> = CharArrayValueSerializer

fun t_2.serializerForDoubleArrayType(): ValueSerializer<DoubleArray> = DoubleArrayValueSerializer

fun l0_2.serializerForFloatArrayType(): ValueSerializer<FloatArray> = FloatArrayValueSerializer

/**
 * The result is typed with a star projection, so callers must cast it to use it with a concrete
 * array type.
 */
fun n0_2.serializerForStringArrayType(): ValueSerializer<*> = StringArrayValueSerializer

/*
 * Reads IEEE 754 double fields; isFinite and getSignificand back DoubleMath's whole-number test.
 */
package app.math;

import com.google.common.base.o_2;

final class DoubleUtils {
  static long getSignificand(double d) {
    o_2.e(isFinite(d), "not a normal value");
    int exponent = Math.getExponent(d);
    long bits = Double.doubleToRawLongBits(d) & 4503599627370495L;
    // Subnormals, exponent -1023, lack the implicit leading bit, so the fraction shifts left;
    // normals get bit 52 set.
    return exponent == -1023 ? bits << 1 : bits | 4503599627370496L;
  }

  static boolean isFinite(double d) {
    return Math.getExponent(d) <= 1023;
  }

  private DoubleUtils() {}
}

/*
 * Rounds a double to a long under a RoundingMode: roundIntermediate yields a double whose
 * truncating cast is the answer, and roundToLong range-checks that double, then casts it.
 */
package app.math;

import java.math.RoundingMode;

public final class DoubleMath {
    private static final double LN_2 = Math.log(2.0d);
    static final double[] LIMITS = {1.0d, 2.0922789888E13d, 2.631308369336935E35d, 1.2413915592536073E61d, 1.2688693218588417E89d, 7.156945704626381E118d, 9.916779348709496E149d, 1.974506857221074E182d, 3.856204823625804E215d, 5.5502938327393044E249d, 4.7147236359920616E284d};

    public static boolean isMathematicalInteger(double x) {
        // Whole when no set significand bit lies below the binary point: for 3.0, 52 - 51 = 1 ≤
        // exponent 1; for 2.5, 52 - 50 = 2 > 1.
        return DoubleUtils.isFinite(x) && (x == 0.0d || 52 - Long.numberOfTrailingZeros(DoubleUtils.getSignificand(x)) <= Math.getExponent(x));
    }

    static double roundIntermediate(double x, RoundingMode roundingMode) {
        if (!DoubleUtils.isFinite(x)) {
            throw new ArithmeticException("input is infinite or NaN");
        }
        switch (roundingMode) {
            case UNNECESSARY:
                MathPreconditions.checkRoundingUnnecessary(isMathematicalInteger(x));
                return x;
            case FLOOR:
                // The cast truncates toward zero, so -2.5 becomes -2, then -3.
                return !(x >= 0.0d) && !isMathematicalInteger(x) ? (long) x - 1L : x;
            case CEILING:
                return !(x <= 0.0d) && !isMathematicalInteger(x) ? (long) x + 1L : x;
            case DOWN:
                // Left unrounded; the caller's cast, as in roundToLong, truncates toward zero.
                break;
            case UP:
                if (isMathematicalInteger(x)) {
                    return x;
                }
                x = (long) x + (x > 0.0d ? 1 : -1);
                break;
            case HALF_EVEN:
                return Math.rint(x);
            case HALF_UP: {
                double rounded = Math.rint(x);
                // rint breaks ties to even, so exact halves step away from zero instead: 2.5 gives
                // 3.0, -2.5 gives -3.0.
                return Math.abs(x - rounded) == 0.5d ? x + Math.copySign(0.5d, x) : rounded;
            }
            case HALF_DOWN: {
                double rounded = Math.rint(x);
                // On a tie x stays as is, e.g. 2.5, and the cast then yields 2.
                return Math.abs(x - rounded) == 0.5d ? x : rounded;
            }
            default:
                throw new AssertionError();
        }
        return x;
    }

    public static long roundToLong(double x, RoundingMode roundingMode) {
        double rounded = roundIntermediate(x, roundingMode);
        // 9.223372036854776E18 is 2^63; the test holds when rounded is above -2^63 - 1 and below
        // 2^63.
        MathPreconditions.checkInRangeForRoundingInputs(-9.223372036854776E18d - rounded < 1.0d & rounded < 9.223372036854776E18d, x, roundingMode);
        return (long) rounded;
    }

    private DoubleMath() {
    }
}

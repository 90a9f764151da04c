/*
 * Static numeric helpers: a default capacity of 16, a floor to int, rounding up to a power of two,
 * and formatting a double with an SI prefix and about three significant digits. The assertion in
 * nextPowerOfTwo only runs when assertions are enabled.
 */
package sampler;

public class Capacities {
    /**
     * Starts true; the assert in the static block sets it to false only when assertions are
     * enabled, because the assert expression is evaluated only then.
     */
    private static boolean assertionsOff = true;
    static {
        assert ! (assertionsOff = false);
    }

    public static int defaultCapacity() {
        return 16;
    }

    /**
     * The cast truncates toward zero, so negative non-integers need one step down: -2.5 casts to
     * -2, which is greater than -2.5, so the result is -3.
     */
    public static int floorInt(double x) {
        int floored = (int)x;
        if (floored > x) --floored;
        return floored;
    }

    /**
     * Takes the bit length of v - 1 and shifts 1 by it: 5 gives 4, which is 3 bits long, so 8; 8
     * gives 7, also 3 bits, so 8; 1 gives 0 and a shift of 0, so 1.
     */
    public static int nextPowerOfTwo(int v) {
        assert ! assertionsOff || v >= 0 && v <= 0x40000000;
        return 1 << (Integer.SIZE - Integer.numberOfLeadingZeros(v - 1));
    }

    /**
     * Picks a power of 1000 from log10 and keeps three significant digits. For example 1234.5 has
     * order 1 and scales to 1.2345; integer 1 leaves 2 fractional digits, round(23.45) = 23,
     * giving "1.23 k". Orders past 8 fall back to an "E" exponent prefix.
     */
    public static String formatWithSiPrefix(double v) {
        if (v == 0) return "0 ";
        else if (Double.isNaN(v)) return "NaN ";
        String sign = "";
        if (v < 0) {
            sign = "-";
            v = -v;
        }
        if (Double.isInfinite(v)) return sign + "\u221E ";
        String prefix;
        double scale;
        double exp = Math.log10(v);
        if (exp >= 0) {
            int order = (int)Math.floor(exp / 3);
            scale = 1 / Math.pow(10, order * 3);
            switch (order) {
                case 0: prefix = ""; break;
                case 1: prefix = "k"; break;
                case 2: prefix = "M"; break;
                case 3: prefix = "G"; break;
                case 4: prefix = "T"; break;
                case 5: prefix = "P"; break;
                case 6: prefix = "E"; break;
                case 7: prefix = "Z"; break;
                case 8: prefix = "Y"; break;
                default: prefix = "E" + (order * 3); break;
            }
        } else {
            // Uses ceil so small values scale above 1: 0.5 has -exp/3 of about 0.1, so order 1,
            // which gives "500 m".
            int order = (int)Math.ceil(-exp / 3);
            scale = Math.pow(10, order * 3);
            switch (order) {
                case 0: prefix = ""; break;
                case 1: prefix = "m"; break;
                case 2: prefix = "\u00B5"; break;
                case 3: prefix = "n"; break;
                case 4: prefix = "p"; break;
                case 5: prefix = "f"; break;
                case 6: prefix = "a"; break;
                case 7: prefix = "z"; break;
                case 8: prefix = "y"; break;
                default: prefix = "E-" +  (order * 3); break;
            }
        }
        double scaledValue = v * scale;
        int integer = (int)Math.floor(scaledValue);
        double fractional = scaledValue - integer;
        int integerLength = 1;
        if (integer > 0) {
            integerLength = (int)(1 + Math.floor(Math.log10(integer)));
        }
        // Gives 3 - integerLength fractional digits, so the digit count stays at three. When the
        // integer part already has three or more digits, the scale is 1 or less and no fraction is
        // shown.
        double fractionalScale = Math.pow(10, 3 - integerLength);
        int fractionalInteger = (int)Math.round(fractional * fractionalScale);
        // Rounding can carry into the integer part: 9.999 gives round(99.9) = 100, which is not
        // below the scale of 100, so the result becomes 10 with no fraction. The order is not
        // recomputed, so 999.9 becomes "1000 ".
        if (fractionalInteger >= fractionalScale) {
            ++integer;
            fractionalInteger -= (int)fractionalScale;
            integerLength = 1;
            if (integer > 0) {
                integerLength = (int)(1 + Math.floor(Math.log10(integer)));
            }
        }
        String formattedValue = sign + Integer.toString(integer);
        if (3 > integerLength && fractionalInteger != 0) {
            formattedValue += String.format("." + ("%0" + (3 - integerLength) + "d"), fractionalInteger);
        }
        // Strips trailing zeros after the decimal point, so "1.50" becomes "1.5".
        formattedValue = formattedValue.replaceFirst("(\\.\\d*?)0+$", "$1");
        return formattedValue + " " + prefix;
    }
}

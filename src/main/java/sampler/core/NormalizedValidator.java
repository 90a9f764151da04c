/*
 * Accepts Float or Double, widening either to double, and passes values from 0 to 1 inclusive. NaN
 * fails both comparisons and is rejected, and other types, such as Integer, throw.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class NormalizedValidator implements Constraint {
    @Override
    public final boolean validate(Annotation annotation, Object value) {
        double d;
        if (value instanceof Float || value instanceof Double) {
            d = ((Number)value).doubleValue();
        }
        else {
            throw new RuntimeException("invalid type " + (value == null? "null" : value.getClass().getName()) + " for normalized constraint");
        }
        return d >= 0
            && d <= 1;
    }
}

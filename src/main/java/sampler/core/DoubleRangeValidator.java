/*
 * Accepts only Double and throws for any other type, Float included. Bounds are inclusive, and the
 * negated comparisons let NaN through unless requireFinite is set. For example, with min 0 and max
 * 1, 1.0 passes, 1.5 fails and NaN passes.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class DoubleRangeValidator implements Constraint {
    @Override
    public final boolean validate(Annotation annotation, Object value) {
        DoubleRange constraint = (DoubleRange)annotation;
        double d;
        if (value instanceof Double) {
            d = (double)value;
        }
        else {
            throw new RuntimeException("invalid type " + (value == null? "null" : value.getClass().getName()) + " for double constraint");
        }
        return !(d < constraint.min())
            && !(d > constraint.max())
            && (!constraint.requireFinite() || !Double.isNaN(d) && !Double.isInfinite(d));
    }
}

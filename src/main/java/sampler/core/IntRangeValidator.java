/*
 * Checks an Integer against the IntRange bounds first and then, if any values are listed, for
 * membership in allowedValues; both must hold. With min 0, max 10 and allowedValues {1, 5, 20}, 5
 * passes, 3 fails the list and 20 fails the max. Non-Integer values such as Long throw.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class IntRangeValidator implements Constraint {
    @Override
    public final boolean validate(Annotation annotation, Object value) {
        IntRange constraint = (IntRange)annotation;
        int i;
        if (value instanceof Integer) {
            i = (int)value;
        }
        else {
            throw new RuntimeException("invalid type " + (value == null? "null" : value.getClass().getName()) + " for int constraint");
        }
        if (i < constraint.min()) {
            return false;
        }
        if (i > constraint.max()) {
            return false;
        }
        if (constraint.allowedValues().length > 0) {
            boolean found = false;
            for (int allowed : constraint.allowedValues()) {
                if (allowed == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Rule checked against an annotation's settings; returning false rejects the value.
 */
package sampler.core;

import java.lang.annotation.Annotation;

public interface Constraint {
    boolean validate(Annotation annotation, Object value);
}

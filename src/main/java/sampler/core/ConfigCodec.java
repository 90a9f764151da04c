/*
 * Converts config values between text and Java field types by reflection. parseValue chooses a
 * conversion by type: an adapter for the exact type comes first, then strings, booleans and
 * numbers, an adapter for the raw class, enums, and comma-separated collections whose elements are
 * parsed recursively. formatValue reverses this. LazyValue types are unwrapped to their first type
 * argument, and getValueType maps a Map to its value type. After parsing, annotation constraints
 * on the field can reject a value, which turns it into null.
 */
package sampler.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public final class ConfigCodec {
    /**
     * Uses the key from ConfigKey when present, otherwise the Java field name. Any reflection
     * failure is rethrown unchecked with the field named in the message.
     */
    public static String getConfigName(Field field) {
        try {
            ConfigKey keyInfo = field.getAnnotation(ConfigKey.class);
            return keyInfo != null ? keyInfo.key() : field.getName();
        }
        catch (Exception e) {
            throw new RuntimeException("Error getting name for " + field, e);
        }
    }

    /**
     * A LazyValue type is judged by its first type argument, so LazyValue<Integer> is supported
     * exactly as Integer is. Map is not a Collection, so a Map type passes only when an adapter is
     * registered for it.
     */
    public static boolean isSupported(Type type) {
        Class rawClass = toRawClass(type);
        if (rawClass == LazyValue.class) {
            rawClass = toRawClass(type = getElementType(type));
        }
        return ConfigIo.adapters.containsKey(type)
            || (rawClass == String.class
             || Enum.class.isAssignableFrom(rawClass)
             || Collection.class.isAssignableFrom(rawClass)
             || rawClass == Boolean.class || rawClass == boolean.class
             || rawClass == Integer.class || rawClass == int.class
             || rawClass == Long.class || rawClass == long.class
             || rawClass == Float.class || rawClass == float.class
             || rawClass == Double.class || rawClass == double.class
             || ConfigIo.adapters.containsKey(rawClass));
    }

    /**
     * Reduces a type to a Class: a wildcard becomes its first upper bound, and a parameterized
     * type becomes its raw class. For example, ? extends List<String> becomes List<String> and
     * then List. Type variables and generic arrays reach the throw.
     */
    public static Class toRawClass(Type type) {
        if (type instanceof WildcardType) {
            type = ((WildcardType)type).getUpperBounds()[0];
        }
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType)type).getRawType();
        }
        if (type instanceof Class) {
            return (Class)type;
        }
        throw new UnsupportedOperationException("unsupported type: " + type);
    }

    /**
     * LazyValue is unwrapped first. A Map then yields its second type argument, so Map<String,
     * Integer> gives Integer and LazyValue<Map<String, Long>> gives Long. Any other type comes
     * back unwrapped but otherwise unchanged.
     */
    public static Type getValueType(Type fieldType) {
        Class rawClass = toRawClass(fieldType);
        if (rawClass == LazyValue.class) {
            rawClass = toRawClass(fieldType = getElementType(fieldType));
        }
        if (Map.class.isAssignableFrom(rawClass)) {
            return getTypeArgument(fieldType, 1);
        }
        return fieldType;
    }

    /**
     * Precondition: type must be parameterized, otherwise the cast throws ClassCastException.
     */
    public static Type getElementType(Type type) {
        return ((ParameterizedType)type).getActualTypeArguments()[0];
    }

    public static Type getTypeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType)type).getActualTypeArguments()[index];
        }
        throw new UnsupportedOperationException("unsupported type: " + type);
    }

    /**
     * Returns null when a field constraint rejects the value. Malformed numbers and unknown enum
     * names throw instead, as NumberFormatException or IllegalArgumentException, and the exception
     * reaches the caller.
     */
    public static Object parseValue(String text, Type type, Field field, int line) {
        // dispatch on type
        Object value = text;
        // With no field there are no annotations to check, so constraint checking is skipped.
        boolean isBuiltinType = field == null;

        TypeAdapter adapter;
        // An adapter registered for the exact type takes precedence over every built-in rule
        // below.
        if ((adapter = ConfigIo.adapters.get(type)) != null) {
            // use custom adapter
            value = adapter.newValue();
        }
        else {
            Class rawClass = toRawClass(type);
            if (rawClass == String.class) {
                // skip type adaption
            }
            else if (rawClass == Boolean.class || rawClass == boolean.class) {
                // Boolean.valueOf maps anything other than a case-insensitive "true" to false, so
                // "yes" parses as false without an error.
                value = Boolean.valueOf(text);
            }
            else if (rawClass == Integer.class || rawClass == int.class) {
                // Integer.valueOf throws on input like "12.5" or text outside the int range.
                value = Integer.valueOf(text);
            }
            else if (rawClass == Long.class || rawClass == long.class) {
                value = Long.valueOf(text);
            }
            else if (rawClass == Float.class || rawClass == float.class) {
                value = Float.valueOf(text);
            }
            else if (rawClass == Double.class || rawClass == double.class) {
                value = Double.valueOf(text);
            }
            else if (rawClass != type && (adapter = ConfigIo.adapters.get(rawClass)) != null) {
                value = adapter.newValue();
            }
            // handle special generic types
            else if (Enum.class.isAssignableFrom(rawClass)) {
                // Needs the exact constant name with matching case.
                value = Enum.valueOf(rawClass, text);
            }
            else if (Collection.class.isAssignableFrom(rawClass)) {
                value = parseCollection(text, type, rawClass, field, line);
                // Marked built-in so the whole collection is not checked against constraints that
                // apply to its elements.
                isBuiltinType = true;
            }
            else {
                throw new UnsupportedOperationException("unknown type: " + type);
            }
        }

        // apply field annotation constraints (collection elements were already validated
        // in parseCollection() by parseValue())
        if (value != null && !isBuiltinType) {
            if (!passesConstraints(field, value)) {
                value = null;
            }
        }
        return value;
    }

    /**
     * Picks the concrete collection by assignability: a declared List or Collection gets an
     * ArrayList and a Set gets a HashSet. Other types, such as SortedSet, throw.
     */
    private static Collection parseCollection(String text, Type type, Class collectionClass, Field field, int line) {
        Collection coll;
        if (collectionClass.isAssignableFrom(ArrayList.class)) {
            coll = new ArrayList();
        }
        else if (collectionClass.isAssignableFrom(HashSet.class)) {
            coll = new HashSet();
        }
        else {
            throw new UnsupportedOperationException("unknown collection type: " + type);
        }
        if (text.isEmpty()) {
            // note, this a blank string, not a single empty element.
            return coll;
        }
        // The collection type must be parameterized, since a raw List makes getTypeArgument throw.
        Type elementType = getTypeArgument(type, 0);

        // split text on commas
        int pos = 0, next, tokenStart, tokenEnd;
        // Each pass takes the text up to the next comma. For "1,,2" the middle token is "", which
        // Integer.valueOf rejects by throwing rather than skipping it; a trailing comma gives an
        // empty last token in the same way.
        do {
            next = text.indexOf(',', pos);

            // trim whitespace
            tokenStart = pos;
            // tokenEnd is inclusive. For "a, b" the first token spans 0..0 and the second starts at
            // 2 and trims to 3..3.
            tokenEnd = (next == -1? text.length() : next) -1;
            while (tokenStart <= tokenEnd && Character.isWhitespace(text.charAt(tokenStart))) {
                tokenStart++;
            }
            while (tokenEnd >= tokenStart && Character.isWhitespace(text.charAt(tokenEnd))) {
                tokenEnd--;
            }
            // When a token is all whitespace, tokenStart ends one past tokenEnd and substring
            // yields "".
            String part = text.substring(tokenStart, tokenEnd+1);
            // parse/validate element
            // Elements are parsed with the field passed in, so field constraints apply to each
            // element; invalid elements are reported and dropped, not fatal.
            Object value = parseValue(part, elementType, field, line);
            if (value == null) {
                System.err.println("line " + line + ": unknown/invalid value: " + part);
            }
            else {
                coll.add(value);
            }
            // advance to next token
            pos = next + 1;
        }
        while (next != -1);
        return coll;
    }

    /**
     * Mirrors parseValue: adapters first, enums by name, and collections joined with ", ", which
     * parseCollection's trimming splits back apart. An empty collection becomes "", which
     * parseCollection reads back as empty rather than as one empty element. Everything else,
     * including booleans and numbers, uses toString.
     */
    public static String formatValue(Object value, Type type) {
        TypeAdapter adapter;
        if ((adapter = ConfigIo.adapters.get(type)) != null) {
            // special case: custom text serialization
            return adapter.toText().toString();
        }
        else {
            Class rawClass = toRawClass(type);
            if (rawClass != type && (adapter = ConfigIo.adapters.get(rawClass)) != null) {
                return adapter.toText().toString();
            }
            else if (Enum.class.isAssignableFrom(rawClass)) {
                return ((Enum)value).name();
            }
            else if (Collection.class.isAssignableFrom(rawClass)) {
                Collection coll = (Collection)value;
                if (coll.isEmpty()) {
                    return "";
                }
                Type elementType = getTypeArgument(type, 0);
                StringBuilder sb = new StringBuilder();
                for (Object elem : coll) {
                    if (sb.length() != 0) {
                        sb.append(", ");
                    }
                    sb.append(formatValue(elem, elementType));
                }
                return sb.toString();
            }
            else {
                return value.toString();
            }
        }
    }

    /**
     * Each annotation on the field is looked up in ConfigIo.constraints by annotation type.
     * Annotations with no registered Constraint are ignored, and the first check that fails
     * decides the result.
     */
    private static boolean passesConstraints(Field field, Object value) {
        for (Annotation annotation : field.getAnnotations()) {
            Constraint constraint = ConfigIo.constraints.get(annotation.annotationType());
            if (constraint != null && !constraint.validate(annotation, value)) {
                return false;
            }
        }
        return true;
    }
}

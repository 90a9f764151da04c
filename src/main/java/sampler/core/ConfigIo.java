package sampler.core;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes INI documents and moves their values into and out of config objects.
 *
 * A line is "key = value", a "[section]" header or a "#" comment; comment lines, and blank lines
 * between them, belong to the entry or section header below them. A value ending in a backslash goes on over the next line,
 * joined by a line break.
 */
public final class ConfigIo {
    /**
     * Custom text forms, looked up by exact type first, then by raw class.
     */
    public static final Map<Type, TypeAdapter> adapters = new HashMap<>();
    /**
     * Field annotations whose constraint a parsed value must pass.
     */
    public static final Map<Class<? extends Annotation>, Constraint> constraints = new HashMap<>();

    static {
        // Further annotations can be added to the map with their constraint.
        constraints.put(IntRange.class, IntRange.VALIDATOR);
        constraints.put(DoubleRange.class, DoubleRange.VALIDATOR);
        constraints.put(Normalized.class, Normalized.VALIDATOR);
    }

    public static ConfigDocument load(ClassLoader loader, String name) throws IOException, ConfigParseException {
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            // A missing resource is reported like a missing file.
            throw new FileNotFoundException(name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return load(reader);
        }
    }

    public static ConfigDocument load(Path file) throws IOException, ConfigParseException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return load(reader);
        }
    }

    /**
     * The reader is not closed. Each entry's order is its line number.
     */
    public static ConfigDocument load(Reader reader) throws IOException, ConfigParseException {
        BufferedReader in = new BufferedReader(reader);
        ConfigDocument doc = new ConfigDocument();
        // Entries before the first header go to the top level; after a header, every later entry
        // goes to the last section named.
        ConfigDocument section = doc;
        String comment = null;
        String line;
        int lineNumber = 0;
        while ((line = in.readLine()) != null) {
            lineNumber++;
            String text = line.trim();
            if (text.isEmpty()) {
                // a blank line is kept only within the comment above an entry or section
                if (comment != null) {
                    comment += "\n";
                }
                continue;
            }
            if (text.charAt(0) == '#') {
                // The "#" is kept so save writes the line back as read. "# a", a blank line, then
                // "# b" give "# a\n\n# b".
                comment = (comment == null ? "" : comment + "\n") + text;
            }
            else if (text.charAt(0) == '[') {
                // "[]" is rejected: a name needs at least one character between the brackets.
                if (text.length() < 3 || text.charAt(text.length() - 1) != ']') {
                    throw new ConfigParseException(lineNumber, "malformed section header: " + text);
                }
                // A repeated header returns the same section, so its entries merge and its comment
                // is replaced.
                section = doc.addSection(text.substring(1, text.length() - 1).trim());
                section.comment = comment;
                comment = null;
            }
            else {
                int separator = text.indexOf('=');
                String key;
                // Split at the first "=", so the value may itself contain "="; an empty value is
                // allowed.
                if (separator == -1 || (key = text.substring(0, separator).trim()).isEmpty()) {
                    throw new ConfigParseException(lineNumber, "expected key = value: " + text);
                }
                // The entry's order is the line of its key, not of its last continuation line.
                int entryLine = lineNumber;
                String value = text.substring(separator + 1).trim();
                while (value.endsWith("\\")) {
                    if ((line = in.readLine()) == null) {
                        // Reported at the number of the last line read.
                        throw new ConfigParseException(lineNumber, "missing line after continuation of " + key);
                    }
                    lineNumber++;
                    // A continuation line is taken whole, so "#" or "[" there is value text; only
                    // trailing spaces go. "a = x\" then "  y" gives "x\n  y".
                    value = value.substring(0, value.length() - 1) + "\n" + line.stripTrailing();
                }
                // A repeated key replaces the entry; the map keeps its first position, the entry
                // its new order.
                section.entries.put(key, new ConfigEntry(key, value, comment, entryLine));
                comment = null;
            }
        }
        return doc;
    }

    /**
     * Writes the top-level entries, then each section, entries in their order.
     */
    public static void save(ConfigDocument doc, Path file) throws IOException {
        StringBuilder sb = new StringBuilder();
        writeEntries(doc, sb);
        for (Map.Entry<String, ConfigDocument> section : doc.sections.entrySet()) {
            if (sb.length() != 0) {
                // A blank line goes before each section unless nothing has been written yet.
                sb.append(System.lineSeparator());
            }
            writeComment(section.getValue().comment, sb);
            sb.append('[').append(section.getKey()).append(']').append(System.lineSeparator());
            writeEntries(section.getValue(), sb);
        }
        // The file's contents are replaced whole.
        Files.write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeEntries(ConfigDocument doc, StringBuilder sb) {
        List<ConfigEntry> entries = new ArrayList<>(doc.entries.values());
        // Sorted by order, since map position and order differ once a key repeats.
        entries.sort(Comparator.comparingInt(entry -> entry.order));
        for (ConfigEntry entry : entries) {
            writeComment(entry.comment, sb);
            // A line break becomes a backslash at line end, which load reads back as a
            // continuation.
            sb.append(entry.key).append(" = ")
              .append(entry.value.replace("\n", "\\" + System.lineSeparator()))
              .append(System.lineSeparator());
        }
    }

    private static void writeComment(String comment, StringBuilder sb) {
        if (comment != null) {
            // -1 keeps trailing empty strings, so blank lines at the end of a comment are written
            // too.
            for (String line : comment.split("\n", -1)) {
                sb.append(line).append(System.lineSeparator());
            }
        }
    }

    /**
     * Sets each field of config that the document holds a valid value for; other fields keep
     * their values. A field of another class is filled from the section of its name, and a
     * LazyValue gets the text to parse on its first get.
     */
    public static void apply(ConfigDocument doc, Object config) {
        try {
            // Public fields only, inherited ones included.
            for (Field field : config.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = ConfigCodec.getConfigName(field);
                Type type = field.getGenericType();
                if (ConfigCodec.toRawClass(type) == LazyValue.class) {
                    // The field must hold a LazyValue; its source gets the entry and section
                    // before binding.
                    LazyValue lazyValue = (LazyValue)field.get(config);
                    copy(doc, lazyValue.getSource(), name);
                    lazyValue.bind(ConfigCodec.getElementType(type), field);
                }
                else if (ConfigCodec.isSupported(type) || Map.class.isAssignableFrom(ConfigCodec.toRawClass(type))) {
                    field.set(config, resolve(doc, field.get(config), type, field));
                }
                else if (doc.getSection(name) != null) {
                    // Only with a matching section; the field must then hold an object.
                    apply(doc.getSection(name), field.get(config));
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the values of config's fields into the document, adding missing entries and
     * sections. A LazyValue not parsed yet passes on its text unchanged.
     */
    public static void update(Object config, ConfigDocument doc) {
        try {
            for (Field field : config.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = ConfigCodec.getConfigName(field);
                Type type = field.getGenericType();
                Object value = field.get(config);
                if (ConfigCodec.toRawClass(type) == LazyValue.class) {
                    LazyValue lazyValue = (LazyValue)value;
                    if (!lazyValue.initialized) {
                        copy(lazyValue.getSource(), doc, name);
                        // Without a parse the text is passed on, so nothing is reformatted.
                        continue;
                    }
                    value = lazyValue.get();
                    type = ConfigCodec.getElementType(type);
                }
                if (value == null) {
                    // A null value leaves any entry already in the document as it is.
                    continue;
                }
                if (Map.class.isAssignableFrom(ConfigCodec.toRawClass(type))) {
                    ConfigDocument section = doc.addSection(name);
                    Type valueType = ConfigCodec.getValueType(type);
                    for (Map.Entry mapEntry : ((Map<?, ?>)value).entrySet()) {
                        // Keys are written with String.valueOf, and existing entries keep their
                        // place.
                        section.put(String.valueOf(mapEntry.getKey()), ConfigCodec.formatValue(mapEntry.getValue(), valueType));
                    }
                }
                else if (ConfigCodec.isSupported(type)) {
                    doc.put(name, ConfigCodec.formatValue(value, type));
                }
                else {
                    update(value, doc.addSection(name));
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The field's value as the source document gives it, or the given value if the document
     * holds none or an invalid one. A map is read from the section named like the field.
     */
    static Object resolve(ConfigDocument source, Object value, Type type, Field field) {
        String name = ConfigCodec.getConfigName(field);
        if (Map.class.isAssignableFrom(ConfigCodec.toRawClass(type))) {
            ConfigDocument section = source.getSection(name);
            if (section == null) {
                return value;
            }
            // A found section replaces the whole map, and keys stay the entry strings. For
            // Map<String, Integer>, "a = 1" and "b = x" give {a=1}.
            Map map = new LinkedHashMap();
            Type valueType = ConfigCodec.getValueType(type);
            for (ConfigEntry entry : section.entries.values()) {
                Object parsed = parse(entry, valueType, field);
                if (parsed != null) {
                    map.put(entry.key, parsed);
                }
            }
            return map;
        }
        ConfigEntry entry = source.getEntry(name);
        Object parsed;
        if (entry == null || (parsed = parse(entry, type, field)) == null) {
            return value;
        }
        return parsed;
    }

    /**
     * Like a bad collection element, a bad value is reported and skipped.
     */
    private static Object parse(ConfigEntry entry, Type type, Field field) {
        Object value;
        try {
            // The entry's order serves as the line number in messages.
            value = ConfigCodec.parseValue(entry.value, type, field, entry.order);
        }
        catch (IllegalArgumentException e) {
            value = null;
        }
        if (value == null) {
            System.err.println("line " + entry.order + ": unknown/invalid value for " + entry.key + ": " + entry.value);
        }
        return value;
    }

    /**
     * Copies the entry and the section of the given name.
     */
    private static void copy(ConfigDocument from, ConfigDocument to, String name) {
        ConfigEntry entry = from.getEntry(name);
        if (entry != null) {
            // put keeps the target entry's comment and order, or adds the entry after the last.
            to.put(name, entry.value);
        }
        ConfigDocument section = from.getSection(name);
        if (section != null) {
            // The section itself is put, replacing any section of that name in to.
            to.sections.put(name, section);
        }
    }
}

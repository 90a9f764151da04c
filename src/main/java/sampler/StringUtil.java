package sampler;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {

    /**
     * Joins the parts with the separator between each two, e.g. {"a", "b"} and " " give "a b".
     */
    public static String join(String[] parts, String separator) {
        // A null element is joined as "null".
        return String.join(separator, parts);
    }

    /**
     * Splits a command line into its words at runs of whitespace; blank text gives an empty list.
     */
    public static List splitArgs(String line) {
        List words = new ArrayList();
        // Trimming first keeps a leading empty word out; a blank line still splits into one empty
        // string, which is dropped below.
        for (String word : line.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}

package sampler;

import java.util.Arrays;
import java.util.List;

public final class ArgUtil {

    /**
     * Splits text into its lines at "\n" or "\r\n"; a trailing line break gives no empty last line.
     */
    public static List splitLines(String text) {
        // Arrays.asList gives a fixed-size list; add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(text.split("\r?\n"));
    }
}

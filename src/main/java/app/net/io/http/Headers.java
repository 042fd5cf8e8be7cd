/*
 * Parses header lines into a map keyed by lower-case header name.
 */
package app.net.io.http;

import java.util.HashMap;
import java.util.Locale;

public class Headers {
    /** Header values by lower-case name. */
    public static class Values extends HashMap<String, String> {
        public String getString(String name) {
            return get(name);
        }
    }

    public final Values map = new Values();

    /** Takes a "Name: value" line. */
    public void addLine(String line) {
        // Splitting at the first colon keeps later colons in the value, so "Host: a:8080" gives
        // name host and value a:8080. A later duplicate replaces the earlier value, and lines
        // without a colon are ignored.
        int colon = line.indexOf(':');
        if (colon >= 0) {
            map.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
    }
}

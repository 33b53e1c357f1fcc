/*
 * Null-or-empty tests and a joiner that drops absent items.
 */
package galmetro.workflow.core.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Joins the items with the separator, leaving out null and empty ones, so that no separator
     * stands beside a missing item.
     */
    public static String join(String separator, Iterable<String> items) {
        List<String> present = new ArrayList<>();
        for (String item : items) {
            if (!isNullOrEmpty(item)) {
                present.add(item);
            }
        }
        // E.g. join(", ", ["a", null, "", "b"]) gives "a, b", and all items absent gives the empty
        // string; a null iterable throws NullPointerException.
        return String.join(separator, present);
    }
}

/*
 * Turns a parameter map into JSON text with its top-level keys in natural order, e.g. {b=1, a=2}
 * gives {"a":2,"b":1}.
 */
package galmetro.workflow.core;

import java.util.Map;
import java.util.TreeMap;

import galmetro.workflow.core.util.JsonConvert;

/**
 * Writes the parameters that determine a scheme as text.
 */
public final class DefiningParametersSerializer {

    private DefiningParametersSerializer() {
    }

    /**
     * The keys are written in sorted order, so equal maps give the same text.
     */
    public static String serialize(Map<String, Object> parameters) {
        // Only the top-level keys are copied into the TreeMap, so nested maps keep their own
        // order, and a null key throws NullPointerException.
        return JsonConvert.serializeObject(new TreeMap<>(parameters));
    }
}

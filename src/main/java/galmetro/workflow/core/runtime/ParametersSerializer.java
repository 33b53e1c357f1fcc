/*
 * Thin JSON bridge for parameter values through JsonConvert; failures come out as
 * WorkflowException.
 */
package galmetro.workflow.core.runtime;

import galmetro.workflow.core.util.JsonConvert;

/**
 * Turns process parameter values into stored text and back.
 */
public final class ParametersSerializer {

    private ParametersSerializer() {
    }

    /**
     * Null gives null, so that nothing is stored for it.
     */
    public static String serialize(Object value) {
        if (value == null) {
            return null;
        }
        return JsonConvert.serializeObject(value);
    }

    /**
     * The type is a plain Class, so generic element types are lost; e.g. a List of objects comes
     * back holding maps.
     */
    public static <T> T deserialize(String text, Class<T> type) {
        return JsonConvert.deserializeObject(text, type);
    }
}

/*
 * Wraps one shared ObjectMapper for writing and reading JSON and turns Jackson's IOException into
 * the unchecked WorkflowException.
 */
package galmetro.workflow.core.util;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import galmetro.workflow.core.fault.WorkflowException;

/**
 * Turns objects into JSON text and back, through Jackson.
 */
public final class JsonConvert {
    /**
     * One mapper serves every call; ObjectMapper may be shared between threads once configured,
     * and nothing here reconfigures it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonConvert() {
    }

    public static String serializeObject(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new WorkflowException(e);
        }
    }

    public static <T> T deserializeObject(String text, Class<T> cls) {
        try {
            return MAPPER.readValue(text, cls);
        } catch (IOException e) {
            throw new WorkflowException(e);
        }
    }

    /**
     * TypeReference keeps generic element types, e.g. new TypeReference<List<UUID>>(){} gives UUID
     * items where List.class would give strings.
     */
    public static <T> T deserializeTypeObject(String text, TypeReference<T> typeReference) {
        try {
            return MAPPER.readValue(text, typeReference);
        } catch (IOException e) {
            throw new WorkflowException(e);
        }
    }
}

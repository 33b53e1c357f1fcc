/*
 * Three constructors build the message from what was known: an id, a scheme code, or a code with
 * its defining parameters. Each also names the SchemeLocation, written by its constant name.
 */
package galmetro.workflow.core.fault;

import java.util.UUID;

public class SchemeNotFoundException extends WorkflowException {

    public SchemeNotFoundException(UUID id, SchemeLocation location) {
        super(String.format("Scheme of %s is not found in %s", id, location));
    }

    public SchemeNotFoundException(String schemeCode, SchemeLocation location) {
        super(String.format("Scheme %s is not found in %s", schemeCode, location));
    }

    /**
     * definingParameters is written into the message exactly as passed.
     */
    public SchemeNotFoundException(String schemeCode, SchemeLocation location, String definingParameters) {
        super(String.format("Scheme %s with defining parameters %s is not found in %s", schemeCode, definingParameters, location));
    }
}

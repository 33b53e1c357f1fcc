/*
 * Message names the code, the defining parameters text and the SchemeLocation by its constant
 * name, e.g. WorkflowScheme.
 */
package galmetro.workflow.core.fault;

public class SchemeAlreadyExistsException extends WorkflowException {

    public SchemeAlreadyExistsException(String schemeCode, SchemeLocation location, String definingParameters) {
        super(String.format("Scheme %s with defining parameters %s already exists in %s", schemeCode, definingParameters, location));
    }
}

/*
 * Carries a fixed message and no cause, so the exception type itself names the failure.
 */
package galmetro.workflow.core.fault;

/**
 * The status could not be changed: the process already runs, or its row was changed first.
 */
public class ImpossibleToSetStatusException extends WorkflowException {

    public ImpossibleToSetStatusException() {
        super("Impossible to set status of the process");
    }
}

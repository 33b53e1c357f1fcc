/*
 * Fixed message with no process id or cause; unchecked through WorkflowException.
 */
package galmetro.workflow.core.fault;

/**
 * The process has no status row.
 */
public class StatusNotDefinedException extends WorkflowException {

    public StatusNotDefinedException() {
        super("Status of the process is not defined");
    }
}

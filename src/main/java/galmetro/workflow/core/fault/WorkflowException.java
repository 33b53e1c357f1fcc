/*
 * The cause constructor lets RuntimeException take the cause's toString as this exception's
 * message.
 */
package galmetro.workflow.core.fault;

/**
 * Base of the workflow's own errors. Unchecked, so callers declare none.
 */
public class WorkflowException extends RuntimeException {

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(Throwable cause) {
        super(cause);
    }
}

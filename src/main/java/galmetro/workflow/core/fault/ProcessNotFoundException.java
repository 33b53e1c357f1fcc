/*
 * Puts the missing process's id into a fixed message; it carries no cause.
 */
package galmetro.workflow.core.fault;

import java.util.UUID;

public class ProcessNotFoundException extends WorkflowException {

    public ProcessNotFoundException(UUID processId) {
        super(String.format("Process %s is not found", processId));
    }
}

/*
 * Puts the clashing process id into the message through the UUID's toString.
 */
package galmetro.workflow.core.fault;

import java.util.UUID;

public class ProcessAlreadyExistsException extends WorkflowException {

    public ProcessAlreadyExistsException(UUID processId) {
        super(String.format("Process %s already exists", processId));
    }
}

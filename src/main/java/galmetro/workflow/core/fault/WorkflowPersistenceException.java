/*
 * Accepts only an SQLException as cause; its toString becomes the message through
 * WorkflowException.
 */
package galmetro.workflow.core.fault;

import java.sql.SQLException;

/**
 * A database error met while reading or writing workflow data.
 */
public class WorkflowPersistenceException extends WorkflowException {

    public WorkflowPersistenceException(SQLException cause) {
        super(cause);
    }
}

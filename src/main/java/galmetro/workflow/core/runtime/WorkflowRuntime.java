package galmetro.workflow.core.runtime;

import java.util.Date;

/**
 * The runtime that the persistence provider is initialized with; it supplies the clock.
 */
public class WorkflowRuntime {

    public Date getRuntimeDateTimeNow() {
        return new Date();
    }
}

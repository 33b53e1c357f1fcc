/*
 * Its only method reads the system clock anew on each call and returns a fresh Date.
 */
package galmetro.workflow.core.runtime;

import java.util.Date;

/**
 * A plain stand-in for the workflow engine's runtime, which this library does not hold: it supplies
 * only the clock that the persistence provider reads after init.
 */
public class WorkflowRuntime {

    public Date getRuntimeDateTimeNow() {
        return new Date();
    }
}

/*
 * Plain mutable holder of a due timer's name, process id and timer id, set field by field. No
 * constructor requires any of them, so each may stay null until set.
 */
package galmetro.workflow.core.runtime;

import java.util.UUID;

/**
 * A timer that is due: its name, its process and its own id.
 */
public class TimerToExecute {
    private String name;
    private UUID processId;
    private UUID timerId;

    public String getName() {
        return name;
    }

    public UUID getProcessId() {
        return processId;
    }

    public UUID getTimerId() {
        return timerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcessId(UUID processId) {
        this.processId = processId;
    }

    public void setTimerId(UUID timerId) {
        this.timerId = timerId;
    }
}

/*
 * Holds one process status row, with a UUID id, a UUID lock and a status byte, through plain
 * getters and setters.
 */
package galmetro.workflow.persistence;

import java.util.UUID;

public class WorkflowProcessInstanceStatus {
    private UUID id;
    private UUID lock;
    private byte status;

    public UUID getId() {
        return id;
    }

    public UUID getLock() {
        return lock;
    }

    public byte getStatus() {
        return status;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setLock(UUID lock) {
        this.lock = lock;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}

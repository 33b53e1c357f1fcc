/*
 * Gives each status a fixed byte id for storage, so the ids, not the declaration order, carry
 * meaning.
 */
package galmetro.workflow.core.persistence;

/**
 * The status of a process, stored by its id. NotFound stands for a process without a status row.
 */
public enum ProcessStatus {
    Initialized((byte) 0),
    Running((byte) 1),
    Idled((byte) 2),
    Finalized((byte) 3),
    Terminated((byte) 4),
    NotFound((byte) 5);

    private final byte id;

    ProcessStatus(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Returns null for an id that no status has.
     */
    public static ProcessStatus getById(byte id) {
        // Linear scan over the six constants; e.g. 3 gives Finalized, while 6 or -1 gives null.
        for (ProcessStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}

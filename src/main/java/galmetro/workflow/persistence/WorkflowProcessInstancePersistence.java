/*
 * Mutable row holder for one process parameter, with id, process id, name and value set
 * separately. The process id has a setter but no getter, so readers see only id, name and value.
 */
package galmetro.workflow.persistence;

import java.util.UUID;

/**
 * One stored parameter of a process: its serialized value under the parameter's name.
 */
public class WorkflowProcessInstancePersistence {
    private UUID id;
    private UUID processId;
    private String parameterName;
    private String value;

    public UUID getId() {
        return id;
    }

    public String getParameterName() {
        return parameterName;
    }

    /**
     * The value text as set; nothing here parses or checks it.
     */
    public String getValue() {
        return value;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setProcessId(UUID processId) {
        this.processId = processId;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

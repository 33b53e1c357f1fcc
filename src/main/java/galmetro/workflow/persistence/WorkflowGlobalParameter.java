/*
 * Mutable row holder: id, type and name can be set, but only the value can be read back, so code
 * holding one sees just its JSON text.
 */
package galmetro.workflow.persistence;

import java.util.UUID;

/**
 * One global parameter row: a JSON value stored under a type and a name.
 */
public class WorkflowGlobalParameter {
    private UUID id;
    private String type;
    private String name;
    private String value;

    public String getValue() {
        return value;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

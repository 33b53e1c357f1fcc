/*
 * Holds a parameter's name, value type and purpose in protected fields, which
 * ParameterDefinitionWithValue fills from another definition.
 */
package galmetro.workflow.core.model;

/**
 * A process parameter: its name, the type of its value and its purpose.
 */
public class ParameterDefinition {
    protected String name;
    protected Class<?> type;
    protected ParameterPurpose purpose;

    /**
     * Outside this package, instances come only from create or from a subclass.
     */
    protected ParameterDefinition() {
    }

    /**
     * Sets all three fields with no checks; nulls are kept as given.
     */
    public static ParameterDefinition create(String name, Class<?> type, ParameterPurpose purpose) {
        ParameterDefinition definition = new ParameterDefinition();
        definition.name = name;
        definition.type = type;
        definition.purpose = purpose;
        return definition;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public ParameterPurpose getPurpose() {
        return purpose;
    }
}

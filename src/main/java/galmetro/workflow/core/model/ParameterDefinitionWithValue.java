/*
 * Pairs a parameter with a value by copying the definition's three fields into itself; the
 * definition object itself is not kept.
 */
package galmetro.workflow.core.model;

/**
 * A parameter together with its value in one process.
 */
public class ParameterDefinitionWithValue extends ParameterDefinition {
    private Object value;

    /**
     * Leaves every field null until setParameterDefinition and setValue are called; create does
     * both.
     */
    public ParameterDefinitionWithValue() {
    }

    public static ParameterDefinitionWithValue create(ParameterDefinition definition, Object value) {
        ParameterDefinitionWithValue parameter = new ParameterDefinitionWithValue();
        parameter.setParameterDefinition(definition);
        parameter.setValue(value);
        return parameter;
    }

    /**
     * Takes the name, type and purpose of the definition.
     */
    public void setParameterDefinition(ParameterDefinition definition) {
        // Each call overwrites all three fields, so the value stays while the definition is
        // swapped.
        name = definition.getName();
        type = definition.getType();
        purpose = definition.getPurpose();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

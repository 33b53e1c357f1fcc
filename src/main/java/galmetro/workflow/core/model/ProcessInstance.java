/*
 * Holds one process's ids, its parsed scheme, the timer and command it runs with, and its
 * parameter values. Values are added in batches through addParameters and read back by definition,
 * both keyed on the parameter's name. A scheme definition and a stored value of the same name
 * therefore meet in one slot. Every field but the parameter map is fixed by the constructor.
 */
package galmetro.workflow.core.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One running process of a scheme, with its parameter values held by name.
 */
public class ProcessInstance {
    private final UUID processId;
    private final UUID schemeId;
    private final ProcessDefinition processScheme;
    private final UUID rootProcessId;
    private final UUID parentProcessId;
    private final String executedTimer;
    private final String currentCommand;
    /**
     * LinkedHashMap keeps the order in which names first arrived, and replacing a name keeps its
     * place. E.g. adding A, B, then a new A leaves the order A, B with the new A's value.
     */
    private final Map<String, ParameterDefinitionWithValue> processParameters = new LinkedHashMap<>();

    public ProcessInstance(UUID processId, UUID schemeId, ProcessDefinition processScheme, UUID rootProcessId, UUID parentProcessId,
                           String executedTimer, String currentCommand) {
        this.processId = processId;
        this.schemeId = schemeId;
        this.processScheme = processScheme;
        this.rootProcessId = rootProcessId;
        this.parentProcessId = parentProcessId;
        this.executedTimer = executedTimer;
        this.currentCommand = currentCommand;
    }

    public UUID getProcessId() {
        return processId;
    }

    public UUID getSchemeId() {
        return schemeId;
    }

    public ProcessDefinition getProcessScheme() {
        return processScheme;
    }

    public UUID getRootProcessId() {
        return rootProcessId;
    }

    public UUID getParentProcessId() {
        return parentProcessId;
    }

    public String getExecutedTimer() {
        return executedTimer;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    public Collection<ParameterDefinitionWithValue> getProcessParameters() {
        // A live view of the map, not a copy: later addParameters calls show through it.
        return processParameters.values();
    }

    /**
     * A parameter replaces the one of the same name that the process already holds.
     */
    public void addParameters(Collection<ParameterDefinitionWithValue> parameters) {
        for (ParameterDefinitionWithValue parameter : parameters) {
            // A null collection throws NullPointerException; an item with a null name is stored
            // under the null key.
            processParameters.put(parameter.getName(), parameter);
        }
    }

    /**
     * The value held under the definition's name, or null.
     */
    public ParameterDefinitionWithValue getParameter(ParameterDefinition definition) {
        // Any definition with the same name finds the value, even a different object declaring
        // another type.
        return processParameters.get(definition.getName());
    }
}

/*
 * Keeps a parsed scheme's name, starting activity and full parameter list, and filters that list
 * by purpose on request.
 */
package galmetro.workflow.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import galmetro.workflow.core.util.CollectionUtil;

/**
 * A parsed scheme: its name, initial activity and parameters. The system parameters of
 * DefaultDefinitions are held beside the scheme's own.
 */
public class ProcessDefinition {
    private final String name;
    private final ActivityDefinition initialActivity;
    /**
     * The field initializer runs before the constructor body, so the list always starts with the
     * sixteen system parameters in DefaultDefinitions order, then the given ones in their own
     * order. Names are not checked for duplicates.
     */
    private final List<ParameterDefinition> parameters = new ArrayList<>(DefaultDefinitions.SYSTEM_PARAMETERS);

    public ProcessDefinition(String name, ActivityDefinition initialActivity, Collection<ParameterDefinition> parameters) {
        this.name = name;
        this.initialActivity = initialActivity;
        this.parameters.addAll(parameters);
    }

    public String getName() {
        return name;
    }

    public ActivityDefinition getInitialActivity() {
        return initialActivity;
    }

    /**
     * Returns the held list itself, so additions made through it change the definition.
     */
    public Collection<ParameterDefinition> getParameters() {
        return parameters;
    }

    public Collection<ParameterDefinition> getPersistenceParameters() {
        // A fresh list on each call; e.g. with 16 system parameters and 3 scheme ones of purpose
        // Persistence, it holds just those 3.
        return CollectionUtil.where(parameters, p -> p.getPurpose() == ParameterPurpose.Persistence);
    }
}

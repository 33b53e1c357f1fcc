/*
 * Defines each system parameter once as a shared constant, all built through system() so their
 * purpose is System, and gathers them into an unmodifiable list. ProcessDefinition copies that
 * list to the head of its own parameters. ProcessInstance finds values by a definition's name, so
 * each name here must be unique, and a scheme parameter with one of these names would share its
 * value slot.
 */
package galmetro.workflow.core.model;

import java.util.List;
import java.util.UUID;

/**
 * The system parameters that every process has.
 */
public final class DefaultDefinitions {
    /**
     * The recorded class is the value's Java type: process and scheme ids are UUID, states,
     * activities, codes and identities are String.
     */
    public static final ParameterDefinition PARAMETER_PROCESS_ID = system("ProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE = system("PreviousState", String.class);
    public static final ParameterDefinition PARAMETER_CURRENT_STATE = system("CurrentState", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE_FOR_DIRECT = system("PreviousStateForDirect", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE_FOR_REVERSE = system("PreviousStateForReverse", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY = system("PreviousActivity", String.class);
    public static final ParameterDefinition PARAMETER_CURRENT_ACTIVITY = system("CurrentActivity", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT = system("PreviousActivityForDirect", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE = system("PreviousActivityForReverse", String.class);
    public static final ParameterDefinition PARAMETER_SCHEME_CODE = system("SchemeCode", String.class);
    public static final ParameterDefinition PARAMETER_SCHEME_ID = system("SchemeId", UUID.class);
    /**
     * The only flag among them, typed as the boxed Boolean, so a held value may also be null.
     */
    public static final ParameterDefinition PARAMETER_IS_PRE_EXECUTION = system("IsPreExecution", Boolean.class);
    public static final ParameterDefinition PARAMETER_PARENT_PROCESS_ID = system("ParentProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_ROOT_PROCESS_ID = system("RootProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_IDENTITY_ID = system("IdentityId", String.class);
    /**
     * Must stay above SYSTEM_PARAMETERS: static fields initialize in text order, and List.of would
     * throw NullPointerException on a constant not yet set.
     */
    public static final ParameterDefinition PARAMETER_IMPERSONATED_IDENTITY_ID = system("ImpersonatedIdentityId", String.class);

    /**
     * Every constant above, each once; a ProcessDefinition holds them all.
     */
    public static final List<ParameterDefinition> SYSTEM_PARAMETERS = List.of(
            PARAMETER_PROCESS_ID, PARAMETER_PREVIOUS_STATE, PARAMETER_CURRENT_STATE,
            PARAMETER_PREVIOUS_STATE_FOR_DIRECT, PARAMETER_PREVIOUS_STATE_FOR_REVERSE,
            PARAMETER_PREVIOUS_ACTIVITY, PARAMETER_CURRENT_ACTIVITY,
            PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT, PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE,
            PARAMETER_SCHEME_CODE, PARAMETER_SCHEME_ID, PARAMETER_IS_PRE_EXECUTION,
            PARAMETER_PARENT_PROCESS_ID, PARAMETER_ROOT_PROCESS_ID,
            PARAMETER_IDENTITY_ID, PARAMETER_IMPERSONATED_IDENTITY_ID);

    /**
     * Constants-only holder; no instance is ever made.
     */
    private DefaultDefinitions() {
    }

    /**
     * Every constant goes through here, so ProcessDefinition.getPersistenceParameters filters all
     * of them out.
     */
    private static ParameterDefinition system(String name, Class<?> type) {
        return ParameterDefinition.create(name, type, ParameterPurpose.System);
    }
}

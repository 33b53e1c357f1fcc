/*
 * Two constants; ProcessDefinition.getPersistenceParameters keeps only those marked Persistence.
 */
package galmetro.workflow.core.model;

/**
 * Persistence parameters are stored with the process; System ones are derived from its state.
 */
public enum ParameterPurpose {
    Persistence,
    System
}

/*
 * Three constants that TransitionDefinition and ProcessHistoryItem record for each transition.
 */
package galmetro.workflow.core.model;

/**
 * Stored by its constant name, so the names must stay as they are.
 */
public enum TransitionClassifier {
    NotSpecified,
    Direct,
    Reverse
}

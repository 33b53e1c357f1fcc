/*
 * Immutable link between two ActivityDefinition objects held by reference and tagged with a
 * TransitionClassifier. Nothing checks that either end is non-null or that the ends differ.
 */
package galmetro.workflow.core.model;

/**
 * A transition of a scheme from one activity to another.
 */
public class TransitionDefinition {
    private final ActivityDefinition from;
    private final ActivityDefinition to;
    private final TransitionClassifier classifier;

    public TransitionDefinition(ActivityDefinition from, ActivityDefinition to, TransitionClassifier classifier) {
        this.from = from;
        this.to = to;
        this.classifier = classifier;
    }

    public ActivityDefinition getFrom() {
        return from;
    }

    public ActivityDefinition getTo() {
        return to;
    }

    public TransitionClassifier getClassifier() {
        return classifier;
    }
}

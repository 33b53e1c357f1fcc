/*
 * Never instantiated: the private constructor leaves it usable only as a Class value.
 */
package galmetro.workflow.core.model;

/**
 * The type of a stored parameter that the scheme does not define; its value stays the stored text.
 */
public final class UnknownParameterType {

    private UnknownParameterType() {
    }
}

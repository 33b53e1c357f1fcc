/*
 * Three levels; their ordinals follow declaration order, with Warning first.
 */
package galmetro.workflow.core.persistence;

/**
 * How grave the error was that terminated a process.
 */
public enum ErrorLevel {
    Warning,
    Error,
    Critical
}

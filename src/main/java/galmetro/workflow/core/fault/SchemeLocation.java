/*
 * Constants are named after tables, and those names appear verbatim in exception messages.
 */
package galmetro.workflow.core.fault;

/**
 * The table in which a scheme was looked for.
 */
public enum SchemeLocation {
    WorkflowProcessInstance,
    WorkflowProcessScheme,
    WorkflowScheme
}

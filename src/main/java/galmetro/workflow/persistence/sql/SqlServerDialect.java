/*
 * Builds SQL Server names: each part is wrapped in square brackets, and columns are quoted the
 * same way as parameters.
 */
package galmetro.workflow.persistence.sql;

/**
 * SQL Server's text: names quoted in brackets, and the table as [schema].[table].
 */
public class SqlServerDialect implements SqlDialect {

    @Override
    public String getParameterPlaceholder() {
        return "%s";
    }

    @Override
    public String formatParam(String param) {
        return "[" + param + "]";
    }

    @Override
    public String formatColumn(String column) {
        return formatParam(column);
    }

    @Override
    public String formatTableName(String schemaName, String tableName) {
        // A null schema leaves the name unqualified, so (null, "WorkflowScheme") gives
        // [WorkflowScheme], while ("wf", "WorkflowScheme") gives [wf].[WorkflowScheme].
        if (schemaName == null) {
            return formatParam(tableName);
        }
        return formatParam(schemaName) + "." + formatParam(tableName);
    }
}

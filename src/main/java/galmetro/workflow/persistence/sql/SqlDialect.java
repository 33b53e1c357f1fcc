/*
 * Supplies database-specific SQL text for parameter placeholders, parameter and column names, and
 * table names.
 */
package galmetro.workflow.persistence.sql;

public interface SqlDialect {
    String getParameterPlaceholder();

    String formatParam(String param);

    String formatColumn(String column);

    String formatTableName(String schemaName, String tableName);
}

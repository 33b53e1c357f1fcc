/*
 * Maps the per-process parameter table, with a binary UUID key, a binary UUID processId and
 * parameterName and value columns, and adds a delete and a select filtered by processId. Both
 * build their SQL with paramCondition and bind the id through createParameter, so it gets the
 * processId column's conversion.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.util.Collection;
import java.util.UUID;

import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowProcessInstancePersistenceDefinition extends DbObjectDefinition<WorkflowProcessInstancePersistence> {

    public WorkflowProcessInstancePersistenceDefinition(final SqlDialect sqlDialect) {
        this(sqlDialect, null);
    }

    /**
     * id is the key used by the inherited delete, selectByKey and update; processId is a plain
     * column, so lookups by it go through the methods below.
     */
    public WorkflowProcessInstancePersistenceDefinition(final SqlDialect sqlDialect, final String schemaName) {
        super("WorkflowProcessInstancePersistence", schemaName, sqlDialect, WorkflowProcessInstancePersistence.class,
                new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("processId", SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("parameterName"),
                new ColumnInfo("value"));
    }

    public WorkflowProcessInstancePersistenceDefinition(final String dbTableName, final String schemaName, final SqlDialect sqlDialect, final Class itemClass,
                                                        final ColumnInfo... dbColumns) {
        super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
    }


    /**
     * Removes every row for the process and returns how many were deleted, which is 0 when none
     * exist.
     */
    public int deleteByProcessId(final Connection connection, final UUID processId) {
        final SqlParameter p = createParameter("processId", processId);
        return executeCommand(connection, String.format("DELETE FROM %s WHERE " + paramCondition("processId"), getDbTableName()), p);
    }

    /**
     * Uses getAllFields so the selected columns line up with map's positional reads; when nothing
     * matches, the result is an empty collection.
     */
    public Collection<WorkflowProcessInstancePersistence> selectByProcessId(final Connection connection, final UUID processId) {
        final String selectText = String.format("SELECT %s FROM %s WHERE " + paramCondition("processId"), getAllFields(), getDbTableName());
        final SqlParameter p = createParameter("processId", processId);
        return select(connection, selectText, p);
    }
}

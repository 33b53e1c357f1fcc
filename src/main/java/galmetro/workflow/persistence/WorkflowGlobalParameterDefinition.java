/*
 * Maps the global parameter table, with a binary UUID key and type, name and value columns, and
 * adds a query and a delete filtered by type and, optionally, by name. Both filtered methods add
 * WHERE conditions and bound values in the same order: type first, then name when one is given.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.util.Collection;

import galmetro.workflow.core.util.StringUtil;
import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowGlobalParameterDefinition extends DbObjectDefinition<WorkflowGlobalParameter> {

    public WorkflowGlobalParameterDefinition(final SqlDialect sqlDialect) {
        this(sqlDialect, null);
    }

    /**
     * Delegates to the general constructor with the fixed table name and column list; id is the
     * key column, declared Binary with the asUuid converter.
     */
    public WorkflowGlobalParameterDefinition(final SqlDialect sqlDialect, final String schemaName) {
        this("WorkflowGlobalParameter", schemaName, sqlDialect, WorkflowGlobalParameter.class,
                new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("type"),
                new ColumnInfo("name"),
                new ColumnInfo("value"));
    }

    public WorkflowGlobalParameterDefinition(final String dbTableName, final String schemaName, final SqlDialect sqlDialect, final Class itemClass,
                                             final ColumnInfo... dbColumns) {
        super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
    }

    /**
     * A null name makes the query match every name under the given type.
     */
    public Collection<WorkflowGlobalParameter> selectByTypeAndName(final Connection connection, final String type) {
        return selectByTypeAndName(connection, type, null);
    }

    /**
     * A null or empty name leaves out the name condition. With type "t" and name "n", the SQL ends
     * in two conditions and binds "t" then "n" to match them. Results go through select, and the
     * field list comes from getAllFields, so map's positional reads line up.
     */
    public Collection<WorkflowGlobalParameter> selectByTypeAndName(final Connection connection, final String type, final String name) {
        String selectText = String.format("SELECT %s FROM %s WHERE " + paramCondition("type"), getAllFields(), getDbTableName());

        if (!StringUtil.isNullOrEmpty(name)) {
            selectText += " AND " + paramCondition("name");
        }

        final SqlParameter p = createParameter("type", type);

        if (StringUtil.isNullOrEmpty(name)) {
            return select(connection, selectText, p);
        } else {
            final SqlParameter p1 = createParameter("name", name);
            return select(connection, selectText, p, p1);
        }
    }

    public int deleteByTypeAndName(final Connection connection, final String type) {
        return deleteByTypeAndName(connection, type, null);
    }

    /**
     * Uses the same filter rules as selectByTypeAndName and returns the number of rows deleted, so
     * leaving out the name removes every row of that type.
     */
    public int deleteByTypeAndName(final Connection connection, final String type, final String name) {
        String deleteText = String.format("DELETE FROM %s WHERE " + paramCondition("type"), getDbTableName());

        if (!StringUtil.isNullOrEmpty(name)) {
            deleteText += " AND " + paramCondition("name");
        }

        final SqlParameter p = createParameter("type", type);

        if (StringUtil.isNullOrEmpty(name)) {
            return executeCommand(connection, deleteText, p);
        } else {
            final SqlParameter p1 = createParameter("name", name);
            return executeCommand(connection, deleteText, p, p1);
        }
    }
}

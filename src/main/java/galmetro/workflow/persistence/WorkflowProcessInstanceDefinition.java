/*
 * Maps the process instance table onto WorkflowProcessInstance with thirteen columns and adds no
 * queries beyond the inherited key-based ones.
 */
package galmetro.workflow.persistence;

import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowProcessInstanceDefinition extends DbObjectDefinition<WorkflowProcessInstance> {

    public WorkflowProcessInstanceDefinition(final SqlDialect sqlDialect) {
        this(sqlDialect, null);
    }

    /**
     * This column order fixes SQL positions: insert binds and map reads in this order, so any
     * hand-written select must list the columns the same way. id is the key, the four UUID columns
     * use Binary with asUuid, and the boolean column is declared Bit.
     */
    public WorkflowProcessInstanceDefinition(final SqlDialect sqlDialect, final String schemaName) {
        super("WorkflowProcessInstance", schemaName, sqlDialect, WorkflowProcessInstance.class,
                new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("activityName"),
                new ColumnInfo("isDeterminingParametersChanged", "determiningParametersChanged", SqlDbType.Bit),
                new ColumnInfo("previousActivity"),
                new ColumnInfo("previousActivityForDirect"),
                new ColumnInfo("previousActivityForReverse"),
                new ColumnInfo("previousState"),
                new ColumnInfo("previousStateForDirect"),
                new ColumnInfo("previousStateForReverse"),
                new ColumnInfo("schemeId", SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("stateName"),
                new ColumnInfo("parentProcessId", SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("rootProcessId", SqlDbType.Binary, ValueConverter.asUuid));
    }

    /**
     * Lets callers supply another table name, item class or column list; the list still needs a
     * key column, or the base constructor throws.
     */
    public WorkflowProcessInstanceDefinition(final String dbTableName, final String schemaName, final SqlDialect sqlDialect, final Class itemClass,
                                             final ColumnInfo... dbColumns) {
        super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
    }
}

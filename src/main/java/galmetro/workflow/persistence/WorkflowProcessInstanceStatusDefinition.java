/*
 * Maps the process status table, with a binary UUID key, a binary UUID lock and a byte status, and
 * adds two status updates. massChangeStatus moves all rows from one status to another, while
 * changeStatus updates one row only when its lock still has the expected value.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.util.UUID;

import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowProcessInstanceStatusDefinition extends DbObjectDefinition<WorkflowProcessInstanceStatus> {

    public WorkflowProcessInstanceStatusDefinition(final SqlDialect sqlDialect) {
        this(sqlDialect, null);
    }

    public WorkflowProcessInstanceStatusDefinition(final SqlDialect sqlDialect, final String schemaName) {
        super("WorkflowProcessInstanceStatus", schemaName, sqlDialect, WorkflowProcessInstanceStatus.class,
                new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("lock", SqlDbType.Binary, ValueConverter.asUuid),
                new ColumnInfo("status", SqlDbType.Byte));
    }

    public WorkflowProcessInstanceStatusDefinition(final String dbTableName, final String schemaName, final SqlDialect sqlDialect, final Class itemClass,
                                                   final ColumnInfo... dbColumns) {
        super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
    }

    /**
     * Example: stateFrom 1 and stateTo 2 run SET status = ? WHERE status = ? bound with 2 then 1,
     * so every row at status 1 becomes 2; the method returns the number of rows changed.
     */
    public int massChangeStatus(final Connection connection, final byte stateFrom, final byte stateTo) {
        final String command = String.format("UPDATE %s SET " + paramCondition("status") + " WHERE " + paramCondition("status"), getDbTableName());

        final SqlParameter p1 = createParameter("status", stateFrom);
        final SqlParameter p2 = createParameter("status", stateTo);

        // the new status fills the SET clause, the old one the WHERE clause
        return executeCommand(connection, command, p2, p1);
    }

    /**
     * Acts as a compare-and-set on lock: the row changes only if its id matches and its stored
     * lock equals oldLock, and the new status and lock come from status. A return of 0 means the
     * lock has changed or the row does not exist. The four values are bound in the order of their
     * ? marks.
     */
    public int changeStatus(final Connection connection, final WorkflowProcessInstanceStatus status, final UUID oldLock) {
        final String command = String.format(
                "UPDATE %s SET " + paramCondition("status") + ", " + paramCondition("lock") + " WHERE " + paramCondition("id") + " AND " + paramCondition("lock"),
                getDbTableName());

        final SqlParameter p1 = createParameter("status", status.getStatus());
        final SqlParameter p2 = createParameter("lock", status.getLock());
        final SqlParameter p3 = createParameter("id", status.getId());
        final SqlParameter p4 = createParameter("lock", oldLock);

        return executeCommand(connection, command, p1, p2, p3, p4);
    }
}

/*
 * Maps transition history rows to WorkflowProcessTransitionHistory objects and offers two
 * process-scoped operations: reading all history rows of a process and deleting them. Both filter
 * on the processId column, which is bound as binary and converted to UUID like the id column.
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

public class WorkflowProcessTransitionHistoryDefinition extends DbObjectDefinition<WorkflowProcessTransitionHistory> {

	public WorkflowProcessTransitionHistoryDefinition(SqlDialect sqlDialect) {
		this(sqlDialect, null);
	}

	public WorkflowProcessTransitionHistoryDefinition(SqlDialect sqlDialect, String schemaName) {
		// The isFinalised column is paired with the name finalised, and transitionTime is bound as
		// a date-time converted to a timestamp.
		super("WorkflowProcessTransitionHistory", schemaName, sqlDialect, WorkflowProcessTransitionHistory.class,
				new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
				new ColumnInfo("actorIdentityId"),
				new ColumnInfo("executorIdentityId"),
				new ColumnInfo("fromActivityName"),
				new ColumnInfo("fromStateName"),
				new ColumnInfo("isFinalised", "finalised", SqlDbType.Bit),
				new ColumnInfo("processId", SqlDbType.Binary, ValueConverter.asUuid),
				new ColumnInfo("toActivityName"),
				new ColumnInfo("toStateName"),
				new ColumnInfo("transitionClassifier"),
				new ColumnInfo("transitionTime", SqlDbType.DateTime, ValueConverter.asTimestamp),
				new ColumnInfo("triggerName")
		);
	}

    public WorkflowProcessTransitionHistoryDefinition(String dbTableName, String schemaName, SqlDialect sqlDialect, Class itemClass, ColumnInfo... dbColumns) {
		super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
	}


    /**
     * Removes all history rows of the process in one command and returns the executeCommand count.
     */
    public int deleteByProcessId(Connection connection, UUID processId) {
		SqlParameter pProcessId = createParameter("processId", processId);
		return executeCommand(connection,
				String.format("DELETE FROM %s WHERE %s",
						getDbTableName(),
						paramCondition("processId")),
				pProcessId);
	}

	/**
	 * The query has no ORDER BY, so rows come back in whatever order the database yields. Callers
	 * needing chronological order have to sort by transitionTime.
	 */
	public Collection<WorkflowProcessTransitionHistory> selectByProcessId(Connection connection, UUID processId) {
		String selectText = String.format("SELECT %s FROM %s WHERE %s",
				getAllFields(), getDbTableName(),
				paramCondition("processId"));
		SqlParameter pProcessId = createParameter("processId", processId);
		return select(connection, selectText, pProcessId);
	}

}

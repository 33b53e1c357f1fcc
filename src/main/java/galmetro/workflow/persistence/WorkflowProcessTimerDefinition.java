/*
 * Maps process timer rows to WorkflowProcessTimer objects and provides the queries a timer
 * scheduler needs: finding the earliest pending timer, listing timers due at a given time, and
 * setting or clearing an ignore flag. Both lookups skip ignored rows, so setIgnore hides timers
 * from them and clearTimersIgnore brings them back. Deleting a process's timers can keep named
 * ones. Placeholders are positional, so parameter arrays follow the order of the ? marks in the
 * SQL.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import galmetro.workflow.core.util.CollectionUtil;
import galmetro.workflow.core.util.StringUtil;
import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowProcessTimerDefinition extends DbObjectDefinition<WorkflowProcessTimer> {

	public WorkflowProcessTimerDefinition(SqlDialect sqlDialect) {
		this(sqlDialect, null);
	}

	public WorkflowProcessTimerDefinition(SqlDialect sqlDialect, String schemaName) {
		// The id and processId columns are bound as binary and converted to UUID;
		// nextExecutionDateTime is bound as a date-time and converted to a timestamp.
		super("WorkflowProcessTimer", schemaName, sqlDialect, WorkflowProcessTimer.class,
			new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
			new ColumnInfo("processId", SqlDbType.Binary, ValueConverter.asUuid),
			new ColumnInfo("name"),
			new ColumnInfo("nextExecutionDateTime", SqlDbType.DateTime, ValueConverter.asTimestamp),
			new ColumnInfo("ignore", SqlDbType.Bit)
		);
	}

    public WorkflowProcessTimerDefinition(String dbTableName, String schemaName, SqlDialect sqlDialect, Class itemClass, ColumnInfo... dbColumns) {
		super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
	}

    public int setIgnore(Connection connection, Collection<WorkflowProcessTimer> timers) {
        // Returns 0 for an empty collection without touching the database, since an empty list
        // would produce an empty IN ().
        if (timers.isEmpty()) {
            return 0;
        }

        List<String> parameters = new ArrayList<>();
        // Slot 0 holds the SET value and the remaining slots hold one id each, in iteration order.
        // For three timers the array has four entries and the text ends with in (?,?,?).
        SqlParameter[] sqlParameters = new SqlParameter[timers.size() + 1];
        sqlParameters[0] = createParameter("ignore", true);
        int i = 1;
        for (WorkflowProcessTimer timer : timers) {
            parameters.add("?");
            sqlParameters[i++] = createParameter("id", timer.getId());
        }

        return executeCommand(connection,
        		String.format("UPDATE %s SET %s WHERE %s in (%s)",
        		getDbTableName(),
				paramCondition("ignore"),
				formatParam("id"),
				StringUtil.join(",", parameters)),
        		sqlParameters
        );
    }


    /**
     * Resets the flag on every ignored timer. Both parameters are named ignore, so only their
     * position separates the SET value false from the WHERE value true.
     */
    public int clearTimersIgnore(Connection connection) {
		String command = String.format("UPDATE %s SET %s WHERE %s",
				getDbTableName(),
				paramCondition("ignore"),
				paramCondition("ignore")
		);
		SqlParameter p1 = createParameter("ignore", false);
		SqlParameter p2 = createParameter("ignore", true);
		return executeCommand(connection, command, p1, p2);
    }

    /**
     * Resets the flag on the single timer with the given id, whatever its current value.
     */
    public int clearTimersIgnore(Connection connection, UUID timerId) {
		String command = String.format("UPDATE %s SET %s WHERE %s",
				getDbTableName(),
				paramCondition("ignore"),
				paramCondition("id")
		);
		SqlParameter p1 = createParameter("ignore", false);
		SqlParameter p2 = createParameter("id", timerId);
		return executeCommand(connection, command, p1, p2);
    }


    /**
     * Orders the non-ignored timers by nextExecutionDateTime ascending and takes one row, which is
     * the timer due soonest. firstOrDefault covers the case where no timer is pending.
     */
    public WorkflowProcessTimer getCloseExecutionTimer(Connection connection) {
		String selectText = String.format("SELECT TOP 1 %s FROM %s WHERE %s ORDER BY %s",
				getAllFields(), getDbTableName(),
				paramCondition("ignore"),
				formatParam("nextExecutionDateTime"));
		SqlParameter p = createParameter("ignore", false);
		return CollectionUtil.firstOrDefault(select(connection, selectText, p));
	}

    /**
     * Returns every non-ignored timer due at or before now, including overdue ones.
     */
    public Collection<WorkflowProcessTimer> getTimersToExecute(Connection connection, Date now) {
		String selectText = String.format("SELECT %s FROM %s WHERE %s AND %s <= ?",
				getAllFields(), getDbTableName(),
				paramCondition("ignore"),
				formatParam("nextExecutionDateTime"));
		SqlParameter p1 = createParameter("ignore", false);
		SqlParameter p2 = createParameter("nextExecutionDateTime", now);
		return select(connection, selectText, p1, p2);
	}

    /**
     * If several rows share the process id and name, only the first returned is kept.
     */
    public WorkflowProcessTimer selectByProcessIdAndName(Connection connection, UUID processId, String name) {
		String selectText = String.format("SELECT %s FROM %s WHERE %s AND %s",
				getAllFields(), getDbTableName(),
				paramCondition("processId"),
				paramCondition("name"));
		SqlParameter p1 = createParameter("processId", processId);
		SqlParameter p2 = createParameter("name", name);
		return CollectionUtil.firstOrDefault(select(connection, selectText, p1, p2));
	}

    public int deleteByProcessId(Connection connection, UUID processId) {
		return deleteByProcessId(connection, processId, null);
	}

    public int deleteByProcessId(Connection connection, UUID processId, Collection<String> timersIgnoreList) {
		SqlParameter pProcessId = createParameter("processId", processId);
		// A null or empty list deletes every timer of the process. Otherwise the named timers are
		// kept: for names a and b the command ends with name not in (?,?), and the parameters are
		// processId, a, b.
		if (timersIgnoreList == null || timersIgnoreList.isEmpty()) {
			return executeCommand(connection,
					String.format("DELETE FROM %s WHERE %s",
							getDbTableName(),
							paramCondition("processId")),
					pProcessId);
		} else {
			List<String> parameters = new ArrayList<>();
			List<SqlParameter> sqlParameters = new ArrayList<>();
			sqlParameters.add(pProcessId);
			for(String timerName: timersIgnoreList) {
				parameters.add("?");
				sqlParameters.add(createParameter("name", timerName));
			}
			String commandText = String.format("DELETE FROM %s WHERE %s AND %s not in (%s)",
					getDbTableName(),
					paramCondition("processId"),
					formatParam("name"),
					StringUtil.join(",", parameters)
			);
			return executeCommand(connection, commandText, sqlParameters.toArray(new SqlParameter[0]));
		}
	}
}

/*
 * Maps WorkflowScheme objects to the WorkflowScheme table with two columns and adds no queries of
 * its own, so callers rely on the inherited operations.
 */
package galmetro.workflow.persistence;

import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDialect;

public class WorkflowSchemeDefinition extends DbObjectDefinition<WorkflowScheme> {

	public WorkflowSchemeDefinition(SqlDialect sqlDialect) {
		this(sqlDialect, null);
	}

	public WorkflowSchemeDefinition(SqlDialect sqlDialect, String schemaName) {
		// The code column gets the same true flag that the other definitions give their id column.
		super("WorkflowScheme", schemaName, sqlDialect, WorkflowScheme.class,
				new ColumnInfo("code", true),
				new ColumnInfo("scheme")
		);
	}

    public WorkflowSchemeDefinition(String dbTableName, String schemaName, SqlDialect sqlDialect, Class itemClass, ColumnInfo... dbColumns) {
		super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
	}
}

/*
 * Maps workflow process scheme rows to WorkflowProcessScheme objects and adds scheme-specific
 * queries on top of the inherited select and executeCommand helpers. Lookups filter on scheme code
 * and defining-parameters hash, with optional obsolete and root-scheme filters. The two
 * setObsolete overloads flag a scheme together with every row whose rootSchemeCode names it.
 * Placeholders are positional, so each method adds its parameters in the same order as their
 * conditions appear in the SQL text.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import galmetro.workflow.core.util.CollectionUtil;
import galmetro.workflow.core.util.StringUtil;
import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;
import galmetro.workflow.persistence.sql.ValueConverter;

public class WorkflowProcessSchemeDefinition extends DbObjectDefinition<WorkflowProcessScheme> {
	
	public WorkflowProcessSchemeDefinition(SqlDialect sqlDialect) {
		this(sqlDialect, null);
	}

	/**
	 * Registers the default table name and column list. The id and rootSchemeId columns are bound
	 * as binary and converted to UUID, and the isObsolete column is paired with the name obsolete.
	 */
	public WorkflowProcessSchemeDefinition(SqlDialect sqlDialect, String schemaName) {
		super("WorkflowProcessScheme", schemaName, sqlDialect, WorkflowProcessScheme.class,
			new ColumnInfo("id", true, SqlDbType.Binary, ValueConverter.asUuid),
			new ColumnInfo("definingParameters"),
			new ColumnInfo("definingParametersHash"),
			new ColumnInfo("isObsolete", "obsolete", SqlDbType.Bit),
			new ColumnInfo("schemeCode"),
			new ColumnInfo("scheme"),
			new ColumnInfo("rootSchemeId", SqlDbType.Binary, ValueConverter.asUuid),
			new ColumnInfo("rootSchemeCode"),

			new ColumnInfo("allowedActivities"),
			new ColumnInfo("startingTransition")
		);
	}

    /**
     * Lets a caller supply its own table name, item class and columns in place of the default
     * mapping.
     */
    public WorkflowProcessSchemeDefinition(String dbTableName, String schemaName, SqlDialect sqlDialect, Class itemClass, ColumnInfo... dbColumns) {
		super(dbTableName, schemaName, sqlDialect, itemClass, dbColumns);
	}


	public Collection<WorkflowProcessScheme> select(Connection connection, String schemeCode, String definingParametersHash, Boolean isObsolete, UUID rootSchemeId) {
		List<SqlParameter> sqlParameters = new ArrayList<>();

		// Builds the column list by passing each column name through the dialect's formatParam and
		// joining with commas, instead of calling getAllFields as the other definitions do.
		String selectText = String.format("SELECT %s FROM %s WHERE %s AND %s",
				StringUtil.join(",", CollectionUtil.select(getDbColumns(), new CollectionUtil.ItemTransformer<ColumnInfo, String>() {
					@Override
					public String transform(ColumnInfo c) {
						return getSqlDialect().formatParam(c.getName());
					}
				})),
				getDbTableName(),
				paramCondition("schemeCode"),
				paramCondition("definingParametersHash")
		);
		sqlParameters.add(createParameter("schemeCode", schemeCode));
		sqlParameters.add(createParameter("definingParametersHash", definingParametersHash));
		// A null isObsolete drops this filter, so both obsolete and current schemes are returned.
		if(isObsolete != null) {
			selectText += " AND " + paramCondition("isObsolete");
			sqlParameters.add(createParameter("isObsolete", isObsolete));
		}
		if(rootSchemeId != null) {
			selectText += " AND " + paramCondition("rootSchemeId");
			sqlParameters.add(createParameter("rootSchemeId", rootSchemeId));
			return select(connection, selectText, sqlParameters.toArray(new SqlParameter[0]));
		} else {
			selectText += " AND " + formatParam("rootSchemeId") + " IS NULL";
			return select(connection, selectText, sqlParameters.toArray(new SqlParameter[0]));
		}

    }

	/**
	 * Marks as obsolete the scheme whose schemeCode matches and every row whose rootSchemeCode
	 * matches, binding the same code to both placeholders. Returns the count from executeCommand.
	 */
	public int setObsolete(Connection connection, String schemeCode) {
		String command = String.format("UPDATE %s SET %s WHERE %s OR %s",
			getDbTableName(),
			paramCondition("isObsolete"),
			paramCondition("schemeCode"),
			paramCondition("rootSchemeCode")
		);
		SqlParameter p1 = createParameter("isObsolete", true);
		SqlParameter p2 = createParameter("schemeCode", schemeCode);
		SqlParameter p3 = createParameter("rootSchemeCode", schemeCode);
		return executeCommand(connection, command, p1, p2, p3);
    }

	public int setObsolete(Connection connection, String schemeCode, String definingParametersHash) {
		// The parentheses keep the OR together. Without them AND would bind first, and a
		// schemeCode match would be marked obsolete whatever its hash.
		String command = String.format("UPDATE %s SET %s WHERE (%s OR %s) AND %s",
			getDbTableName(),
			paramCondition("isObsolete"),
			paramCondition("schemeCode"),
			paramCondition("rootSchemeCode"),
			paramCondition("definingParametersHash")
		);
		SqlParameter p1 = createParameter("isObsolete", true);
		SqlParameter p2 = createParameter("schemeCode", schemeCode);
		SqlParameter p3 = createParameter("rootSchemeCode", schemeCode);
		SqlParameter p4 = createParameter("definingParametersHash", definingParametersHash);
		return executeCommand(connection, command, p1, p2, p3, p4);
	}

}

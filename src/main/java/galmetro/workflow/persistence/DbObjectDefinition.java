/*
 * Maps one database table onto a Java item type and builds the SQL for reading and writing it from
 * an ordered list of column descriptions. The constructor fixes the table name, the key column and
 * the comma-joined column list once. delete, selectByKey, insert and update fill SQL templates
 * with these values and send them through executeCommand or select, which bind parameters by
 * position. Rows come back through map, which creates an item with a no-argument constructor and
 * lets each column fill it in list order, so the selected columns must follow the column list's
 * order. Subclasses name the table and columns and add queries built from paramCondition,
 * createParameter and getAllFields.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import galmetro.workflow.core.fault.WorkflowException;
import galmetro.workflow.core.fault.WorkflowPersistenceException;
import galmetro.workflow.core.util.CollectionUtil;
import galmetro.workflow.core.util.StringUtil;
import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDialect;
import galmetro.workflow.persistence.sql.SqlParameter;

public abstract class DbObjectDefinition<T> {
    private static final String SEPARATOR = ",";

    private final String fullTableName;
    /**
     * The column whose isKey is true; it supplies the WHERE column of the key-based statements and
     * converts the ids passed to delete and selectByKey.
     */
    private final ColumnInfo key;
    /**
     * Order matters: insert binds and map reads each column at its 1-based index in this list.
     */
    private final List<ColumnInfo> dbColumns;
    private final Class itemClass;
    /**
     * The dialect placeholder followed by " = ?"; update and the key-based templates pass a
     * formatted column name as the last format argument for this part.
     */
    private final String parameterCondition;
    /**
     * Templates filled with String.format at call time: select takes fields, table and key column;
     * insert takes table, fields and placeholders; update takes table, SET list and key column;
     * delete takes table and key column.
     */
    private final String selectByKeySql;
    private final String insertSql;
    private final String updateSql;
    private final String deleteSql;
    private final SqlDialect sqlDialect;
    private final String allFields;

    public DbObjectDefinition(final String dbTableName, final String schemaName, final SqlDialect sqlDialect, final Class itemClass,
                              final ColumnInfo... dbColumns) {
        // schemaName may be null, since the one-argument subclass constructors pass null; how that
        // is rendered is up to the dialect.
        this.fullTableName = sqlDialect.formatTableName(schemaName, dbTableName);
        this.itemClass = itemClass;

        // singleOrDefault picks the column flagged as key; a null result aborts construction just
        // below, so every instance that is built has a key.
        key = CollectionUtil.singleOrDefault(columnInfo -> columnInfo.isKey(), dbColumns);
        // Wrapped as unmodifiable, so callers of getDbColumns cannot add or remove columns and
        // shift the positions the statements rely on.
        this.dbColumns = Collections.unmodifiableList(Arrays.asList(dbColumns));

        if (key == null) {
            throw new WorkflowException(String.format("Key for table %s isn't defined.", fullTableName));
        }

        this.sqlDialect = sqlDialect;
        parameterCondition = sqlDialect.getParameterPlaceholder() + " = ?";

        selectByKeySql = "SELECT %s FROM %s WHERE " + parameterCondition;
        insertSql = "INSERT INTO %s (%s) VALUES (%s)";
        updateSql = "UPDATE %s SET %s WHERE " + parameterCondition;
        deleteSql = "DELETE FROM %s WHERE " + parameterCondition;

        // Example: columns id, type, name and value give their four dialect-formatted names joined
        // by commas, which serve as both the SELECT list and the INSERT column list.
        allFields = StringUtil.join(SEPARATOR, CollectionUtil.select(this.dbColumns, c -> sqlDialect.formatParam(c.getName())));
    }

    /**
     * Binds the parameters to positions 1, 2, 3 and so on in argument order and returns the
     * affected row count; a SQLException is rethrown as WorkflowPersistenceException, and
     * try-with-resources closes the statement in both cases.
     */
    public static int executeCommand(final Connection connection, final String commandText, final SqlParameter... parameters) {
        try (final PreparedStatement preparedStatement = connection.prepareStatement(commandText)) {
            int i = 0;
            for (final SqlParameter sqlParameter : parameters) {
                sqlParameter.setValue(preparedStatement, ++i);
            }

            return preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Deletes the row whose key equals id, after converting id with the key column; returns the
     * affected row count, which is 0 when no row matches.
     */
    public int delete(final Connection connection, final Object id) {
        final String deleteText = String.format(deleteSql, fullTableName, sqlDialect.formatColumn(key.getName()));
        final SqlParameter pId = key.toParameterValue(id);

        return executeCommand(connection, deleteText, pId);
    }

    /**
     * commandText must select the columns in dbColumns order, as getAllFields gives them, because
     * map reads values by position; a query with no rows gives an empty list, not null.
     */
    public Collection<T> select(final Connection connection, final String commandText, final SqlParameter... parameters) {
        try (final PreparedStatement preparedStatement = connection.prepareStatement(commandText)) {
            int i = 0;
            for (final SqlParameter sqlParameter : parameters) {
                sqlParameter.setValue(preparedStatement, ++i);
            }

            try (final ResultSet resultSet = preparedStatement.executeQuery()) {
                final List<T> list = new ArrayList<>();
                while (resultSet.next()) {
                    list.add(map(resultSet));
                }

                return list;
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Runs the key template with id converted by the key column and returns the first mapped row,
     * or whatever firstOrDefault yields for an empty list.
     */
    public T selectByKey(final Connection connection, final Object id) {
        final String selectText = String.format(selectByKeySql, allFields, fullTableName, sqlDialect.formatColumn(key.getName()));
        final SqlParameter pId = key.toParameterValue(id);

        return CollectionUtil.firstOrDefault(select(connection, selectText, pId));
    }


    public int insert(Connection connection, final T t) {
        // One ? per column: four columns give VALUES (?,?,?,?), and setValues fills them in list
        // order, key included.
        final String commandText = String.format(insertSql, fullTableName, allFields, StringUtil.join(SEPARATOR, CollectionUtil.select(dbColumns, c -> "?")));

        try (final PreparedStatement preparedStatement = connection.prepareStatement(commandText)) {

            setValues(preparedStatement, t);

            return preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    public int update(Connection connection, final T t) {

        // The SET list has one column condition per non-key column; the key column yields an empty
        // string here and is bound in the WHERE clause instead.
        final String command = String.format(
                updateSql,
                fullTableName,
                StringUtil.join(SEPARATOR, CollectionUtil.select(dbColumns, c -> {
                    if (c.isKey()) {
                        return "";
                    }

                    return String.format(parameterCondition, sqlDialect.formatColumn(c.getName()));
                })),
                sqlDialect.formatColumn(key.getName()));

        // With n columns and one key, slots 0 to n-2 take the non-key values in list order and
        // slot n-1 takes the key, so the array is exactly full.
        final SqlParameter[] parameters = new SqlParameter[dbColumns.size()];
        int i = 0;
        for (final ColumnInfo columnInfo : dbColumns) {
            if (!columnInfo.isKey()) {
                parameters[i++] = columnInfo.toParameter(t);
            }
        }

        // the key value binds the WHERE condition, so it goes last
        parameters[i] = key.toParameter(t);

        return executeCommand(connection, command, parameters);
    }

    protected String formatParam(final String paramName) {
        return sqlDialect.formatParam(paramName);
    }

    /**
     * Builds the formatted name followed by " = ?" as plain text, unlike parameterCondition, which
     * is used as a format pattern; subclasses append the result to their own templates.
     */
    protected String paramCondition(final String paramName) {
        return sqlDialect.formatParam(paramName) + " = ?";
    }

    protected String getDbTableName() {
        return fullTableName;
    }

    /**
     * Finds the column by exact, case-sensitive name and converts the value with that column's
     * settings; an unknown name throws WorkflowException.
     */
    protected SqlParameter createParameter(final String columnName, final Object parameterValue) {
        for (final ColumnInfo columnInfo : dbColumns) {
            if (columnInfo.getName().equals(columnName)) {
                return columnInfo.toParameterValue(parameterValue);
            }
        }

        throw new WorkflowException(String.format("Column %s is not exists", columnName));
    }

    /**
     * Binds every column, key included, at positions 1 to n in list order, which matches the
     * placeholders insert builds.
     */
    private void setValues(final PreparedStatement preparedStatement, final T t) throws SQLException {

        int i = 0;
        for (final ColumnInfo columnInfo : dbColumns) {
            ++i;
            columnInfo.toPreparedStatement(preparedStatement, i, t);
        }
    }

    /**
     * Needs an item class with an accessible no-argument constructor; each column reads result
     * position i into the new item, and instantiation failures surface as WorkflowException.
     */
    private T map(final ResultSet resultSet) throws SQLException {
        try {
            final Object result = itemClass.newInstance();
            int i = 0;
            for (final ColumnInfo columnInfo : dbColumns) {
                ++i;
                columnInfo.fromResultSet(resultSet, i, result);
            }

            // Unchecked cast: the itemClass given to the constructor must be T or a subtype of it.
            return (T) result;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new WorkflowException(e);
        }
    }

    public String getFullTableName() {
        return fullTableName;
    }

    public ColumnInfo getKey() {
        return key;
    }

    public List<ColumnInfo> getDbColumns() {
        return dbColumns;
    }

    public Class getItemClass() {
        return itemClass;
    }

    public String getParameterCondition() {
        return parameterCondition;
    }

    public String getSelectByKeySql() {
        return selectByKeySql;
    }

    public String getInsertSql() {
        return insertSql;
    }

    public String getUpdateSql() {
        return updateSql;
    }

    public String getDeleteSql() {
        return deleteSql;
    }

    public SqlDialect getSqlDialect() {
        return sqlDialect;
    }

    public String getAllFields() {
        return allFields;
    }
}

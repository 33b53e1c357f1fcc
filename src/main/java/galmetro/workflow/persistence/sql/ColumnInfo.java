/*
 * Maps one database column to a field of an entity object. An ISqlDbType moves raw values in and
 * out of JDBC, and an IValueConverter translates between the field's form and the database form.
 * On reads, a column goes through cls.getValue, then converter.fromDbValue, then into the field.
 * On writes, the field goes through converter.toDbValue, then to cls.setValue or into a
 * SqlParameter. Fields are found by reflection over the runtime class's declared fields, so
 * inherited fields never match.
 */
package galmetro.workflow.persistence.sql;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import galmetro.workflow.core.fault.WorkflowException;

public class ColumnInfo {
    private String name;
    private String fieldName;
    /**
     * Default binding type, kept by every constructor that takes no ISqlDbType.
     */
    private ISqlDbType cls = SqlDbType.VarString;
    /**
     * Default converter passes values through unchanged.
     */
    private IValueConverter converter = ValueConverter.asIs;
    /**
     * Stays false unless a constructor taking the boolean sets it.
     */
    private boolean key = false;

    public ColumnInfo(String name) {
        this.name = name;
        this.fieldName = name;
    }

    public ColumnInfo(String name, ISqlDbType cls, IValueConverter converter) {
        this.name = name;
        this.fieldName = name;
        this.cls = cls;
        this.converter = converter;
    }

    public ColumnInfo(String name, boolean key) {
        this.name = name;
        this.fieldName = name;
        this.key = key;
    }

    public ColumnInfo(String name, boolean key, ISqlDbType cls, IValueConverter converter) {
        this.name = name;
        this.fieldName = name;
        this.key = key;
        this.cls = cls;
        this.converter = converter;
    }

    public ColumnInfo(String name, boolean key, ISqlDbType cls) {
        this.name = name;
        this.fieldName = name;
        this.key = key;
        this.cls = cls;
    }

    public ColumnInfo(String name, ISqlDbType cls) {
        this.name = name;
        this.fieldName = name;
        this.cls = cls;
    }

    /**
     * Only constructor where the column name and the field name can differ.
     */
    public ColumnInfo(String name, String fieldName, ISqlDbType cls) {
        this.name = name;
        this.fieldName = fieldName;
        this.cls = cls;
    }

    // Reads the column value and writes it into the field of t named fieldName (declared fields only).
    public <T> void fromResultSet(ResultSet resultSet, int columnIndex, T t) throws SQLException {
        Object value = fromResultSet(resultSet, columnIndex);
        try {
            for (Field field : t.getClass().getDeclaredFields()) {
                if (field.getName().equals(fieldName)) {
                    // Lets private entity fields be read and written; without it, set would throw
                    // IllegalAccessException.
                    field.setAccessible(true);
                    field.set(t, value);
                    // Stops at the first match, skipping the not-found exception below.
                    return;
                }
            }
        }
        catch (IllegalAccessException e){
            throw new WorkflowException(e);
        }
        // Reached when no declared field matches, including when the field exists only in a
        // superclass.
        throw new WorkflowException(String.format("Field %s is not exists", fieldName));
    }

    private Object fromResultSet(ResultSet resultSet, int columnIndex) throws SQLException {
        // Reads the typed raw value first, then converts it; for example, asUuid turns the stored
        // byte array into a UUID.
        Object value = cls.getValue(resultSet, columnIndex);
        return converter.fromDbValue(value);
    }

    public <T> void toPreparedStatement(PreparedStatement preparedStatement, int parameterIndex, T t) throws SQLException {
        Object value = asDbValue(t);
        cls.setValue(preparedStatement, parameterIndex, value);
    }

    /**
     * Reads and converts the field value now, so the returned parameter keeps that value even if
     * the entity changes before binding.
     */
    public <T> SqlParameter toParameter(T t){
        Object dbValue = asDbValue(t);
        return new SqlParameter(cls, dbValue);
    }

    /**
     * Takes a bare value rather than an entity, but still runs it through the converter, so the
     * value given must be in field form.
     */
    public SqlParameter toParameterValue(Object value){
        Object dbValue = converter.toDbValue(value);
        return new SqlParameter(cls, dbValue);
    }

    // Reads the field of t named fieldName (declared fields only) and converts it for the database.
    private <T> Object asDbValue(T t){
        try {
            for (Field field : t.getClass().getDeclaredFields()) {
                if (field.getName().equals(fieldName)) {
                    field.setAccessible(true);
                    // A null field value is passed to the converter as is, and each converter
                    // decides what null becomes.
                    return converter.toDbValue(field.get(t));
                }
            }
        }
        catch (IllegalAccessException e){
            throw new WorkflowException(e);
        }
        throw new WorkflowException(String.format("Field %s is not exists", fieldName));
    }

    public String getName() {
        return name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ISqlDbType getCls() {
        return cls;
    }

    public IValueConverter getConverter() {
        return converter;
    }

    public boolean isKey() {
        return key;
    }
}

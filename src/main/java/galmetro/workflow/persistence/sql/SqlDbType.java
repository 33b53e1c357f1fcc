/*
 * Maps each column type to one java.sql.Types code and a typed pair of bind and read operations.
 * setValue is the common entry point: it sends null to setNull with the constant's code and every
 * other value to the constant's own setNotNull, whose cast fixes the Java type that the column
 * accepts.
 */
package galmetro.workflow.persistence.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The column types that the table definitions use. Each binds and reads its own JDBC type, binds
 * null as SQL NULL, and reads a value of the type that the mapped field takes.
 */
public enum SqlDbType implements ISqlDbType {
    /**
     * The value must be a String; any other type fails the cast with ClassCastException when it is
     * bound.
     */
    VarString(Types.NVARCHAR) {
        @Override
        protected void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
            preparedStatement.setString(parameterIndex, (String) value);
        }

        @Override
        public Object getValue(ResultSet resultSet, int columnIndex) throws SQLException {
            return resultSet.getString(columnIndex);
        }
    },
    /**
     * Id columns carry the 16-byte arrays built by Util.idAsByteArray and read back through
     * Util.uuidFromByteArrayObject.
     */
    Binary(Types.BINARY) {
        @Override
        protected void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
            preparedStatement.setBytes(parameterIndex, (byte[]) value);
        }

        @Override
        public Object getValue(ResultSet resultSet, int columnIndex) throws SQLException {
            return resultSet.getBytes(columnIndex);
        }
    },
    Bit(Types.BIT) {
        @Override
        protected void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
            preparedStatement.setBoolean(parameterIndex, (Boolean) value);
        }

        @Override
        public Object getValue(ResultSet resultSet, int columnIndex) throws SQLException {
            // ResultSet.getBoolean returns false for SQL NULL, so a null column reads back as
            // Boolean.FALSE, not null.
            return resultSet.getBoolean(columnIndex);
        }
    },
    Byte(Types.TINYINT) {
        @Override
        protected void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
            preparedStatement.setByte(parameterIndex, (java.lang.Byte) value);
        }

        @Override
        public Object getValue(ResultSet resultSet, int columnIndex) throws SQLException {
            // A NULL column reads as 0 here, because getByte has no null result.
            return resultSet.getByte(columnIndex);
        }
    },
    DateTime(Types.TIMESTAMP) {
        @Override
        protected void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
            // Only java.sql.Timestamp is accepted; a plain java.util.Date fails the cast, so
            // callers convert before binding.
            preparedStatement.setTimestamp(parameterIndex, (Timestamp) value);
        }

        @Override
        public Object getValue(ResultSet resultSet, int columnIndex) throws SQLException {
            return resultSet.getTimestamp(columnIndex);
        }
    };

    /**
     * Given to setNull so that the driver knows the parameter's type even when no value is sent.
     */
    private final int sqlType;

    SqlDbType(int sqlType) {
        this.sqlType = sqlType;
    }

    @Override
    public void setValue(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException {
        if (value == null) {
            preparedStatement.setNull(parameterIndex, sqlType);
        } else {
            setNotNull(preparedStatement, parameterIndex, value);
        }
    }

    /**
     * Reached only through setValue, so the value here is never null.
     */
    protected abstract void setNotNull(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException;
}

/*
 * Binds one JDBC value type: writes it as a statement parameter and reads it back from a result
 * column.
 */
package galmetro.workflow.persistence.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ISqlDbType {
    void setValue(PreparedStatement preparedStatement, int parameterIndex, Object value) throws SQLException;

    Object getValue(ResultSet resultSet, int columnIndex) throws SQLException;
}

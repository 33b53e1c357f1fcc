/*
 * Pairs a value already in database form with the type that binds it, so it can be set later at
 * any parameter index.
 */
package galmetro.workflow.persistence.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SqlParameter {
    private ISqlDbType cls;
    private Object value;

    public SqlParameter(ISqlDbType cls, Object value) {
        this.cls = cls;
        this.value = value;
    }

    public void setValue(PreparedStatement preparedStatement, int parameterIndex) throws SQLException {
        cls.setValue(preparedStatement, parameterIndex, value);
    }
}

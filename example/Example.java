/*
 * Builds an in-memory H2 database in SQL Server compatibility mode and runs the table script from
 * the classpath on it. It then hands the same data source and a SqlServerDialect to a
 * WorkflowSqlProvider and calls init before any save or load. Each stored value is printed as it
 * is read back.
 */
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;

import galmetro.workflow.core.runtime.WorkflowRuntime;
import galmetro.workflow.core.util.DocumentUtil;
import galmetro.workflow.persistence.WorkflowSqlProvider;
import galmetro.workflow.persistence.sql.SqlServerDialect;

/**
 * What a caller writes: the tables created on a database in SQL Server mode (H2 stands in for SQL
 * Server), then a scheme document and a global parameter stored and read back.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the script's connection
        // closes, so the provider's later connections still see the tables.
        // DATABASE_TO_UPPER=false keeps unquoted names in the case the script writes them.
        dataSource.setURL("jdbc:h2:mem:example;MODE=MSSQLServer;DATABASE_TO_UPPER=false;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection()) {
            connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/galmetro/workflow/persistence/sql/SqlServerTables.sql'");
        }

        WorkflowSqlProvider provider = new WorkflowSqlProvider(dataSource, new SqlServerDialect());
        provider.init(new WorkflowRuntime());

        provider.saveScheme("Invoice", "<Process Name=\"Invoice\"/>");
        System.out.println("Scheme: " + DocumentUtil.serialize(provider.getScheme("Invoice")));

        provider.saveGlobalParameter("Approvers", "finance", List.of("anna", "bob"));
        System.out.println("Approvers: " + provider.loadGlobalParameter("Approvers", "finance", List.class));
    }
}

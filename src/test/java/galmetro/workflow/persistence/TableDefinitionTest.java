/*
 * Checks how table definitions pick the tables that the provider queries: a schema name qualifies
 * every table, setSchemeDefinition swaps the scheme table on one provider, and
 * WorkflowSchemeDefinition validates its columns. Each test creates its own database and provider.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.openDatabase;
import static galmetro.workflow.persistence.TestSupport.provider;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import galmetro.workflow.core.fault.SchemeNotFoundException;
import galmetro.workflow.core.fault.WorkflowException;
import galmetro.workflow.core.fault.WorkflowPersistenceException;
import galmetro.workflow.persistence.sql.ColumnInfo;
import galmetro.workflow.persistence.sql.SqlDbType;
import galmetro.workflow.persistence.sql.SqlServerDialect;

class TableDefinitionTest {

    /**
     * With schema "wf" every table name is qualified as [wf].[...]. The null-schema provider's
     * failure is a WorkflowPersistenceException and not SchemeNotFoundException, which shows that
     * its query fails instead of finding no row.
     */
    @Test
    void providerWithASchemaNameUsesTheTablesOfThatSchema() throws Exception {
        JdbcDataSource dataSource = openDatabase("wf");
        WorkflowSqlProvider provider = provider(dataSource, "wf");
        provider.saveScheme("Invoice", "<Process/>");
        provider.saveGlobalParameter("Limits", "north", 1);

        assertEquals("Process", provider.getScheme("Invoice").getDocumentElement().getTagName());
        assertEquals(1, provider.loadGlobalParameter("Limits", "north", Integer.class));
        // the default schema has no tables
        assertThrows(WorkflowPersistenceException.class, () -> provider(dataSource, null).getScheme("Invoice"));
    }

    /**
     * The replacement definition points the provider at CustomScheme; code is its key column.
     * Later saves and reads on this provider use that table, while a new provider still reads
     * WorkflowScheme and finds nothing.
     */
    @Test
    void definitionSetOnTheProviderIsUsedByLaterCalls() throws Exception {
        JdbcDataSource dataSource = openDatabase(null);
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE [CustomScheme] ([code] NVARCHAR(256) NOT NULL PRIMARY KEY, [scheme] NVARCHAR(MAX))");
        }
        WorkflowSqlProvider provider = provider(dataSource, null);
        provider.setSchemeDefinition(new WorkflowSchemeDefinition("CustomScheme", null, new SqlServerDialect(), WorkflowScheme.class,
                new ColumnInfo("code", true), new ColumnInfo("scheme")));
        provider.saveScheme("Invoice", "<Process/>");

        assertEquals("Process", provider.getScheme("Invoice").getDocumentElement().getTagName());
        assertThrows(SchemeNotFoundException.class, () -> provider(dataSource, null).getScheme("Invoice"));
    }

    /**
     * The missing key is caught when the definition is built, and the message uses the dialect's
     * bracketed table name. A column mapped to a field that WorkflowScheme lacks passes
     * construction and fails only on first use, at saveScheme.
     */
    @Test
    void definitionNeedsAKeyAndMappedFields() throws Exception {
        WorkflowException noKey = assertThrows(WorkflowException.class, () -> new WorkflowSchemeDefinition("WorkflowScheme", null,
                new SqlServerDialect(), WorkflowScheme.class, new ColumnInfo("code"), new ColumnInfo("scheme")));
        assertEquals("Key for table [WorkflowScheme] isn't defined.", noKey.getMessage());

        WorkflowSqlProvider provider = provider(openDatabase(null), null);
        provider.setSchemeDefinition(new WorkflowSchemeDefinition("WorkflowScheme", null, new SqlServerDialect(), WorkflowScheme.class,
                new ColumnInfo("code", true), new ColumnInfo("scheme", "text", SqlDbType.VarString)));
        WorkflowException noField = assertThrows(WorkflowException.class, () -> provider.saveScheme("Invoice", "<Process/>"));
        assertEquals("Field text is not exists", noField.getMessage());
    }
}

/*
 * Builds each test's database and provider, plus the model objects that the provider receives.
 * openDatabase creates a new named in-memory H2 database per call and loads the shipped SQL Server
 * table script into it, so tests never share rows. provider wraps a data source with
 * SqlServerDialect and an optional schema and initializes it. The remaining helpers build process
 * instances, parameters and scheme definitions around one process scheme, "Invoice", that starts
 * at START.
 */
package galmetro.workflow.persistence;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.jdbcx.JdbcDataSource;

import galmetro.workflow.core.DefiningParametersSerializer;
import galmetro.workflow.core.model.ActivityDefinition;
import galmetro.workflow.core.model.ParameterDefinition;
import galmetro.workflow.core.model.ParameterDefinitionWithValue;
import galmetro.workflow.core.model.ParameterPurpose;
import galmetro.workflow.core.model.ProcessDefinition;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.SchemeDefinition;
import galmetro.workflow.core.runtime.WorkflowRuntime;
import galmetro.workflow.core.util.DocumentUtil;
import galmetro.workflow.persistence.sql.SqlServerDialect;

/**
 * A fresh H2 database in SQL Server mode with the shipped table script, and the model objects that
 * a caller hands to the provider.
 */
final class TestSupport {
    /**
     * The only parameter of the default process scheme that processScheme() builds.
     */
    static final ParameterDefinition AMOUNT = ParameterDefinition.create("Amount", Integer.class, ParameterPurpose.Persistence);
    /**
     * The initial activity of every process scheme built here; its state "Draft" is what the tests
     * read back as the current state.
     */
    static final ActivityDefinition START = new ActivityDefinition("Start", "Draft", false);
    /**
     * The serialized form of a two-key map; tests compare lookups and obsolete marking against
     * this exact text.
     */
    static final String DEFINING_PARAMETERS = DefiningParametersSerializer.serialize(Map.of("region", "north", "size", 2));

    /**
     * Numbers the databases, so every openDatabase call gets a distinct in-memory name.
     */
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * With a schema name the tables are created in that schema only.
     */
    static JdbcDataSource openDatabase(String schemaName) throws SQLException {
        JdbcDataSource dataSource = new JdbcDataSource();
        // MSSQLServer mode accepts the dialect's bracketed names. DATABASE_TO_UPPER=false keeps
        // the mixed-case table names as written. DB_CLOSE_DELAY=-1 keeps the in-memory database
        // alive after this connection closes, so the provider's later connections still see the
        // tables.
        dataSource.setURL("jdbc:h2:mem:test" + DATABASES.incrementAndGet() + ";MODE=MSSQLServer;DATABASE_TO_UPPER=false;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            if (schemaName != null) {
                statement.execute("CREATE SCHEMA [" + schemaName + "]");
                // SET SCHEMA applies only to this connection, so the script creates its tables in
                // that schema, while new connections start in the default schema again.
                statement.execute("SET SCHEMA [" + schemaName + "]");
            }
            statement.execute("RUNSCRIPT FROM 'classpath:/galmetro/workflow/persistence/sql/SqlServerTables.sql'");
        }
        return dataSource;
    }

    static WorkflowSqlProvider provider(JdbcDataSource dataSource, String schemaName) {
        WorkflowSqlProvider provider = new WorkflowSqlProvider(dataSource, new SqlServerDialect(), schemaName);
        // Every provider is initialized with a new WorkflowRuntime before a test receives it.
        provider.init(new WorkflowRuntime());
        return provider;
    }

    static WorkflowSqlProvider newProvider() throws SQLException {
        return provider(openDatabase(null), null);
    }

    static ProcessDefinition processScheme(ParameterDefinition... parameters) {
        return new ProcessDefinition("Invoice", START, List.of(parameters));
    }

    /**
     * Uses the default scheme holding AMOUNT and no executed timer.
     */
    static ProcessInstance process(UUID processId, UUID schemeId) {
        return process(processId, schemeId, processScheme(AMOUNT), null);
    }

    static ProcessInstance process(UUID processId, UUID schemeId, ProcessDefinition processScheme, String executedTimer) {
        // The process id is passed a second time, in the position that the system-parameter test
        // reads back as the root process id.
        return new ProcessInstance(processId, schemeId, processScheme, processId, null, executedTimer, "Approve");
    }

    static ProcessInstance withParameter(ProcessInstance processInstance, ParameterDefinition definition, Object value) {
        // Returns the same instance, so a parameter can be added inline in a save call.
        processInstance.addParameters(List.of(ParameterDefinitionWithValue.create(definition, value)));
        return processInstance;
    }

    static Object valueOf(ProcessInstance processInstance, ParameterDefinition definition) {
        ParameterDefinitionWithValue parameter = processInstance.getParameter(definition);
        // Returns null when the instance has no such parameter, so tests can assert absence with
        // assertNull.
        return parameter == null ? null : parameter.getValue();
    }

    static SchemeDefinition<org.w3c.dom.Document> schemeDefinition(UUID id, UUID rootSchemeId, String definingParameters) {
        // A root scheme code is set only when a root id is given; every definition carries the
        // same document, the activities Start and Review, and the starting transition
        // "Start-Review".
        return new SchemeDefinition<>(id, rootSchemeId, "Invoice", rootSchemeId == null ? null : "InvoiceRoot",
                DocumentUtil.parse("<Process Name=\"Invoice\"/>"), false, false, List.of("Start", "Review"), "Start-Review",
                definingParameters);
    }
}

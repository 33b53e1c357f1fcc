/*
 * Drives a process through the provider's instance, status, history, parameter and timer tables on
 * fresh H2 databases. Some tests reach under the provider through its table definitions and a raw
 * connection, either to set row fields that the provider calls used here never set, or to break a
 * table. The helpers fullProcess and assertDeleted fill and then check every table that a delete
 * must clear.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.AMOUNT;
import static galmetro.workflow.persistence.TestSupport.DEFINING_PARAMETERS;
import static galmetro.workflow.persistence.TestSupport.newProvider;
import static galmetro.workflow.persistence.TestSupport.openDatabase;
import static galmetro.workflow.persistence.TestSupport.process;
import static galmetro.workflow.persistence.TestSupport.provider;
import static galmetro.workflow.persistence.TestSupport.START;
import static galmetro.workflow.persistence.TestSupport.schemeDefinition;
import static galmetro.workflow.persistence.TestSupport.valueOf;
import static galmetro.workflow.persistence.TestSupport.withParameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import galmetro.workflow.core.fault.ImpossibleToSetStatusException;
import galmetro.workflow.core.fault.ProcessAlreadyExistsException;
import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.fault.StatusNotDefinedException;
import galmetro.workflow.core.fault.WorkflowPersistenceException;
import galmetro.workflow.core.model.DefaultDefinitions;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.SchemeDefinition;
import galmetro.workflow.core.model.TransitionClassifier;
import galmetro.workflow.core.model.TransitionDefinition;
import galmetro.workflow.core.persistence.ErrorLevel;
import galmetro.workflow.core.persistence.ProcessStatus;
import galmetro.workflow.core.runtime.TimerToExecute;

class ProcessTest {

    /**
     * initializeProcess puts the instance at the scheme's initial activity, START, whose state is
     * "Draft". A second initialize with the same process id is refused even when the scheme id
     * differs.
     */
    @Test
    void processIsInitializedAtTheInitialActivity() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        provider.initializeProcess(process(processId, UUID.randomUUID()));

        assertTrue(provider.isProcessExists(processId));
        assertFalse(provider.isProcessExists(UUID.randomUUID()));
        ProcessInstance read = process(processId, null);
        provider.fillSystemProcessParameters(read);
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        assertEquals("Draft", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        assertThrows(ProcessAlreadyExistsException.class, () -> provider.initializeProcess(process(processId, UUID.randomUUID())));
    }

    /**
     * The one-argument bind keeps the instance row's determining-parameters-changed flag, and the
     * scheme read by process id reports it. Passing true to the two-argument bind clears the flag.
     * Both the bind and the lookup throw for an unknown process id.
     */
    @Test
    void processIsBoundToANewScheme() throws Exception {
        JdbcDataSource dataSource = openDatabase(null);
        WorkflowSqlProvider provider = provider(dataSource, null);
        UUID processId = UUID.randomUUID();
        UUID newSchemeId = UUID.randomUUID();
        // Saved first, so that the scheme lookup by process id has a row under the new scheme id
        // to return.
        provider.saveScheme(schemeDefinition(newSchemeId, null, DEFINING_PARAMETERS));
        provider.initializeProcess(process(processId, UUID.randomUUID()));
        try (Connection connection = dataSource.getConnection()) {
            // Sets the flag directly on the row through the provider's own table definition, so
            // that the bind has a raised flag to keep or clear.
            WorkflowProcessInstance row = provider.getProcessInstanceDefinition().selectByKey(connection, processId);
            row.setDeterminingParametersChanged(true);
            provider.getProcessInstanceDefinition().update(connection, row);
        }

        provider.bindProcessToNewScheme(process(processId, newSchemeId));
        SchemeDefinition<Document> bound = provider.getProcessSchemeByProcessId(processId);
        assertEquals(newSchemeId, bound.getId());
        assertTrue(bound.isDeterminingParametersChanged());

        provider.bindProcessToNewScheme(process(processId, newSchemeId), true);
        assertFalse(provider.getProcessSchemeByProcessId(processId).isDeterminingParametersChanged());
        assertThrows(ProcessNotFoundException.class, () -> provider.bindProcessToNewScheme(process(UUID.randomUUID(), newSchemeId)));
        assertThrows(ProcessNotFoundException.class, () -> provider.getProcessSchemeByProcessId(UUID.randomUUID()));
    }

    /**
     * Walks the whole status sequence. A status is NotFound until setWorkflowInitialized writes
     * the row, and setting Running on a process that is already Running throws
     * ImpossibleToSetStatusException rather than succeeding silently.
     */
    @Test
    void statusGoesThroughItsChanges() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        ProcessInstance process = process(UUID.randomUUID(), null);
        assertEquals(ProcessStatus.NotFound, provider.getInstanceStatus(process.getProcessId()));

        provider.setWorkflowInitialized(process);
        assertEquals(ProcessStatus.Initialized, provider.getInstanceStatus(process.getProcessId()));
        provider.setWorkflowRunning(process);
        assertEquals(ProcessStatus.Running, provider.getInstanceStatus(process.getProcessId()));
        assertThrows(ImpossibleToSetStatusException.class, () -> provider.setWorkflowRunning(process));
        provider.setWorkflowIdled(process);
        assertEquals(ProcessStatus.Idled, provider.getInstanceStatus(process.getProcessId()));
        provider.setWorkflowFinalized(process);
        assertEquals(ProcessStatus.Finalized, provider.getInstanceStatus(process.getProcessId()));
        provider.setWorkflowTerminated(process, ErrorLevel.Error, "failed");
        assertEquals(ProcessStatus.Terminated, provider.getInstanceStatus(process.getProcessId()));
    }

    /**
     * Without the row that setWorkflowInitialized creates, status changes throw
     * StatusNotDefinedException and do not create a row.
     */
    @Test
    void statusChangeNeedsAStatusRow() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        ProcessInstance process = process(UUID.randomUUID(), null);

        assertThrows(StatusNotDefinedException.class, () -> provider.setWorkflowRunning(process));
        assertThrows(StatusNotDefinedException.class, () -> provider.setWorkflowIdled(process));
        assertEquals(ProcessStatus.NotFound, provider.getInstanceStatus(process.getProcessId()));
    }

    /**
     * The reset moves only Running rows to Idled; the finalized process keeps its status.
     */
    @Test
    void resetMovesEveryRunningProcessToIdled() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        ProcessInstance first = process(UUID.randomUUID(), null);
        ProcessInstance second = process(UUID.randomUUID(), null);
        ProcessInstance finalized = process(UUID.randomUUID(), null);
        for (ProcessInstance process : new ProcessInstance[] {first, second, finalized}) {
            provider.setWorkflowInitialized(process);
            provider.setWorkflowRunning(process);
        }
        provider.setWorkflowFinalized(finalized);

        provider.resetWorkflowRunning();

        assertEquals(ProcessStatus.Idled, provider.getInstanceStatus(first.getProcessId()));
        assertEquals(ProcessStatus.Idled, provider.getInstanceStatus(second.getProcessId()));
        assertEquals(ProcessStatus.Finalized, provider.getInstanceStatus(finalized.getProcessId()));
    }

    /**
     * changeStatus updates only when the stored lock equals the expected lock passed in. A random
     * expected lock matches nothing and returns 0; the lock read earlier matches and returns 1,
     * writing the new status and the new lock together.
     */
    @Test
    void statusChangeWithAStaleLockAffectsNoRow() throws Exception {
        JdbcDataSource dataSource = openDatabase(null);
        WorkflowSqlProvider provider = provider(dataSource, null);
        ProcessInstance process = process(UUID.randomUUID(), null);
        provider.setWorkflowInitialized(process);
        WorkflowProcessInstanceStatusDefinition definition = provider.getProcessInstanceStatusDefinition();

        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstanceStatus status = definition.selectByKey(connection, process.getProcessId());
            UUID readLock = status.getLock();
            // The new lock that the successful change stores in place of readLock.
            status.setLock(UUID.randomUUID());
            status.setStatus(ProcessStatus.Running.getId());
            assertEquals(0, definition.changeStatus(connection, status, UUID.randomUUID()));
            assertEquals(1, definition.changeStatus(connection, status, readLock));
        }
        assertEquals(ProcessStatus.Running, provider.getInstanceStatus(process.getProcessId()));
    }

    /**
     * Puts one row in every table that a delete must clear: instance, status, a persisted AMOUNT,
     * one history entry and one timer. The timer is due at the epoch, so getTimersToExecute
     * already returns it.
     */
    private static ProcessInstance fullProcess(WorkflowSqlProvider provider) {
        ProcessInstance process = withParameter(process(UUID.randomUUID(), UUID.randomUUID()), AMOUNT, 1);
        provider.initializeProcess(process);
        provider.setWorkflowInitialized(process);
        provider.savePersistenceParameters(process);
        // A START to START transition gives exactly the one history row that is later counted for
        // the kept process.
        provider.updatePersistenceState(process, new TransitionDefinition(START, START, TransitionClassifier.Direct));
        provider.registerTimer(process.getProcessId(), "Deadline", new Date(0), false);
        return process;
    }

    /**
     * The timers are checked against a due list that the caller took after the deletes, because a
     * timer row can only be seen through that list.
     */
    private static void assertDeleted(WorkflowSqlProvider provider, UUID processId, List<TimerToExecute> dueTimers) {
        assertFalse(provider.isProcessExists(processId));
        assertEquals(ProcessStatus.NotFound, provider.getInstanceStatus(processId));
        assertTrue(provider.getProcessHistory(processId).isEmpty());
        ProcessInstance read = process(processId, null);
        provider.fillPersistedProcessParameters(read);
        assertTrue(read.getProcessParameters().isEmpty());
        assertTrue(dueTimers.stream().noneMatch(t -> t.getProcessId().equals(processId)));
    }

    /**
     * Deletes one process by id and one through the array overload. The kept process must still
     * have all of its rows, and its timer must be the only due timer left.
     */
    @Test
    void deletingProcessesRemovesOnlyTheirRows() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        ProcessInstance deleted = fullProcess(provider);
        ProcessInstance kept = fullProcess(provider);
        ProcessInstance deletedByList = fullProcess(provider);

        provider.deleteProcess(deleted.getProcessId());
        provider.deleteProcess(new UUID[] {deletedByList.getProcessId()});

        List<TimerToExecute> due = provider.getTimersToExecute();
        assertDeleted(provider, deleted.getProcessId(), due);
        assertDeleted(provider, deletedByList.getProcessId(), due);
        assertTrue(provider.isProcessExists(kept.getProcessId()));
        assertEquals(ProcessStatus.Initialized, provider.getInstanceStatus(kept.getProcessId()));
        assertEquals(1, provider.getProcessHistory(kept.getProcessId()).size());
        ProcessInstance read = process(kept.getProcessId(), null);
        provider.fillPersistedProcessParameters(read);
        assertEquals(1, valueOf(read, AMOUNT));
        assertEquals(List.of(kept.getProcessId()), due.stream().map(TimerToExecute::getProcessId).collect(Collectors.toList()));
    }

    /**
     * With the timer table dropped, the delete fails partway. The WorkflowPersistenceException and
     * the surviving instance and history rows show that the rows removed before the failure are
     * restored.
     */
    @Test
    void failedDeleteIsReportedAndRolledBack() throws Exception {
        JdbcDataSource dataSource = openDatabase(null);
        WorkflowSqlProvider provider = provider(dataSource, null);
        ProcessInstance process = fullProcess(provider);
        try (Connection connection = dataSource.getConnection()) {
            // The bracket-quoted name is accepted because the database runs in MSSQLServer mode.
            connection.createStatement().execute("DROP TABLE [WorkflowProcessTimer]");
        }

        assertThrows(WorkflowPersistenceException.class, () -> provider.deleteProcess(process.getProcessId()));
        assertTrue(provider.isProcessExists(process.getProcessId()));
        assertEquals(1, provider.getProcessHistory(process.getProcessId()).size());
    }
}

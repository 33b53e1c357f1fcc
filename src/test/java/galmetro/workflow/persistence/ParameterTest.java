/*
 * Checks the provider's parameter storage against a fresh H2 database per test. Process parameters
 * are saved from one ProcessInstance and read into a new, empty instance, so whatever appears
 * after a fill came from the tables. Global parameters are keyed by a type and a name and are
 * loaded either by Class or by TypeReference.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.AMOUNT;
import static galmetro.workflow.persistence.TestSupport.newProvider;
import static galmetro.workflow.persistence.TestSupport.process;
import static galmetro.workflow.persistence.TestSupport.processScheme;
import static galmetro.workflow.persistence.TestSupport.valueOf;
import static galmetro.workflow.persistence.TestSupport.withParameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;

import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.model.DefaultDefinitions;
import galmetro.workflow.core.model.ParameterDefinition;
import galmetro.workflow.core.model.ParameterPurpose;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.UnknownParameterType;

class ParameterTest {
    /**
     * A Persistence parameter that the default scheme from processScheme() does not list, so an
     * instance built with that scheme cannot map it when reading.
     */
    private static final ParameterDefinition LEGACY = ParameterDefinition.create("Legacy", String.class, ParameterPurpose.Persistence);

    /**
     * Traces one row through its life: the value 5 is inserted, 7 overwrites it, and null removes
     * the row, so the last fill finds no parameter at all.
     */
    @Test
    void persistenceParametersAreSavedUpdatedAndDeleted() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        ProcessInstance process = withParameter(process(processId, null), AMOUNT, 5);
        withParameter(process, DefaultDefinitions.PARAMETER_CURRENT_STATE, "Draft");
        provider.savePersistenceParameters(process);

        // A new instance with no parameters, so the count check below counts only rows read from
        // the table.
        ProcessInstance read = process(processId, null);
        provider.fillPersistedProcessParameters(read);
        assertEquals(5, valueOf(read, AMOUNT));
        // a System parameter is not stored
        assertEquals(1, read.getProcessParameters().size());

        // The same instance is saved again with a new AMOUNT; the read finds 7, so the later value
        // replaces the earlier one rather than adding a second row.
        provider.savePersistenceParameters(withParameter(process, AMOUNT, 7));
        read = process(processId, null);
        provider.fillPersistedProcessParameters(read);
        assertEquals(7, valueOf(read, AMOUNT));

        // Saving null deletes the row instead of storing a null value, which is why the parameter
        // list comes back empty.
        provider.savePersistenceParameters(withParameter(process, AMOUNT, null));
        read = process(processId, null);
        provider.fillPersistedProcessParameters(read);
        assertTrue(read.getProcessParameters().isEmpty());
    }

    /**
     * A stored value whose parameter the reading scheme doesn't know is returned as
     * UnknownParameterType, holding the stored JSON text "\"old\"" unchanged. Saving it back
     * writes that text as it is, so a later read with a scheme that knows LEGACY gets "old" and
     * not a twice-serialized string.
     */
    @Test
    void storedParameterUnknownToTheSchemeComesBackRawAndIsKept() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        // Written with a scheme that includes LEGACY, so the value is serialized as a String.
        provider.savePersistenceParameters(withParameter(process(processId, null, processScheme(LEGACY), null), LEGACY, "old"));

        ProcessInstance read = process(processId, null);
        provider.fillPersistedProcessParameters(read);
        assertEquals(UnknownParameterType.class, read.getParameter(LEGACY).getType());
        assertEquals("\"old\"", valueOf(read, LEGACY));

        // saved back as it was read
        provider.savePersistenceParameters(read);
        ProcessInstance again = process(processId, null, processScheme(LEGACY), null);
        provider.fillPersistedProcessParameters(again);
        assertEquals("old", valueOf(again, LEGACY));
    }

    /**
     * fillSystemProcessParameters takes its values only from the instance row that
     * initializeProcess wrote, so AMOUNT stays absent. fillProcessParameters loads that row plus
     * the persisted parameters. The scheme code "Invoice", activity "Start" and state "Draft" come
     * from the TestSupport scheme. The root id equals the process id because TestSupport passes
     * the process id in that position. An id with no instance row throws ProcessNotFoundException.
     */
    @Test
    void systemParametersComeFromTheInstanceRow() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        UUID schemeId = UUID.randomUUID();
        provider.initializeProcess(process(processId, schemeId));
        provider.savePersistenceParameters(withParameter(process(processId, schemeId), AMOUNT, 3));

        ProcessInstance system = process(processId, null);
        provider.fillSystemProcessParameters(system);
        assertEquals(processId, valueOf(system, DefaultDefinitions.PARAMETER_PROCESS_ID));
        assertEquals(schemeId, valueOf(system, DefaultDefinitions.PARAMETER_SCHEME_ID));
        assertEquals("Invoice", valueOf(system, DefaultDefinitions.PARAMETER_SCHEME_CODE));
        assertEquals("Start", valueOf(system, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        assertEquals(processId, valueOf(system, DefaultDefinitions.PARAMETER_ROOT_PROCESS_ID));
        assertEquals(Boolean.FALSE, valueOf(system, DefaultDefinitions.PARAMETER_IS_PRE_EXECUTION));
        assertNull(valueOf(system, AMOUNT));

        ProcessInstance all = process(processId, null);
        provider.fillProcessParameters(all);
        assertEquals(3, valueOf(all, AMOUNT));
        assertEquals("Draft", valueOf(all, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        assertThrows(ProcessNotFoundException.class, () -> provider.fillSystemProcessParameters(process(UUID.randomUUID(), null)));
    }

    /**
     * The second save under ("Limits", "north") replaces [1, 2] with [3]. A missing name gives
     * null with either overload. loadGlobalParameters returns every value of a type, here the
     * north and south values.
     */
    @Test
    void globalParameterIsSavedUpdatedAndLoaded() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        provider.saveGlobalParameter("Limits", "north", List.of(1, 2));
        provider.saveGlobalParameter("Limits", "north", List.of(3));
        provider.saveGlobalParameter("Limits", "south", List.of(4));

        assertEquals(List.of(3), provider.loadGlobalParameter("Limits", "north", List.class));
        assertEquals(List.of(3), provider.loadGlobalParameter("Limits", "north", new TypeReference<List<Integer>>() { }));
        assertNull(provider.loadGlobalParameter("Limits", "west", List.class));
        assertNull(provider.loadGlobalParameter("Limits", "west", new TypeReference<List<Integer>>() { }));
        Collection<List> all = provider.loadGlobalParameters("Limits", List.class);
        assertEquals(2, all.size());
        assertTrue(all.contains(List.of(4)));
    }

    /**
     * Deleting by type and name removes one entry and leaves its siblings. Deleting by type alone
     * removes every entry of that type but no entry of another type that shares a name.
     */
    @Test
    void globalParametersAreDeletedByTypeAndName() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        provider.saveGlobalParameter("Limits", "north", 1);
        provider.saveGlobalParameter("Limits", "south", 2);
        provider.saveGlobalParameter("Rates", "north", Map.of("a", 1));

        provider.deleteGlobalParameters("Limits", "north");
        assertNull(provider.loadGlobalParameter("Limits", "north", Integer.class));
        assertEquals(2, provider.loadGlobalParameter("Limits", "south", Integer.class));

        provider.deleteGlobalParameters("Limits");
        assertTrue(provider.loadGlobalParameters("Limits", Integer.class).isEmpty());
        assertFalse(provider.loadGlobalParameters("Rates", Map.class).isEmpty());
    }
}

/*
 * Checks what WorkflowSqlProvider records when a process moves between activities: the stored
 * system parameters for current and previous activity and state, and the history rows. Each test
 * initializes a process, applies transitions through updatePersistenceState, and reads results
 * back through a fresh instance, so the assertions see only what was persisted. The transition
 * classifier decides which previous pair changes: Direct and Reverse each update their own pair
 * and leave the other's, while NotSpecified leaves both.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.START;
import static galmetro.workflow.persistence.TestSupport.newProvider;
import static galmetro.workflow.persistence.TestSupport.process;
import static galmetro.workflow.persistence.TestSupport.processScheme;
import static galmetro.workflow.persistence.TestSupport.valueOf;
import static galmetro.workflow.persistence.TestSupport.withParameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import galmetro.workflow.core.model.ActivityDefinition;
import galmetro.workflow.core.model.DefaultDefinitions;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.TransitionClassifier;
import galmetro.workflow.core.model.TransitionDefinition;
import galmetro.workflow.core.runtime.ProcessHistoryItem;

class TransitionTest {
    /**
     * Review has no state name, so moving into it keeps the current state, and the test expects a
     * move into it not to be finalised.
     */
    private static final ActivityDefinition REVIEW = new ActivityDefinition("Review", null, false);
    /**
     * Done carries the state Closed; moving into it is expected to set the current state to Closed
     * and mark the history row finalised.
     */
    private static final ActivityDefinition DONE = new ActivityDefinition("Done", "Closed", true);

    /**
     * A new instance for the same id, filled from storage, so values held by the instance passed
     * to updatePersistenceState cannot reach the assertions.
     */
    private static ProcessInstance systemParameters(WorkflowSqlProvider provider, UUID processId) {
        ProcessInstance read = process(processId, null);
        provider.fillSystemProcessParameters(read);
        return read;
    }

    @Test
    void transitionsMoveTheInstanceByClassifier() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        ProcessInstance process = process(processId, UUID.randomUUID());
        // The assertions below expect the initialized process to sit in Start with state Draft.
        provider.initializeProcess(process);

        provider.updatePersistenceState(process, new TransitionDefinition(START, REVIEW, TransitionClassifier.Direct));
        ProcessInstance read = systemParameters(provider, processId);
        assertEquals("Review", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        // Review has no state, so the state stays
        assertEquals("Draft", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        // A Direct move fills both the plain and the Direct previous pairs with Start and Draft
        // and leaves the Reverse pair null, since no reverse move has happened yet.
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY));
        assertEquals("Draft", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_STATE));
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT));
        assertEquals("Draft", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_DIRECT));
        assertNull(valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE));

        provider.updatePersistenceState(process, new TransitionDefinition(REVIEW, START, TransitionClassifier.Reverse));
        read = systemParameters(provider, processId);
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        assertEquals("Review", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE));
        // The Reverse pair takes Review and its null state, while the Direct pair keeps Start from
        // the first move.
        assertNull(valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_REVERSE));
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT));

        // NotSpecified updates the current state and the plain previous activity only; the Direct
        // and Reverse pairs keep their earlier values.
        provider.updatePersistenceState(process, new TransitionDefinition(START, DONE, TransitionClassifier.NotSpecified));
        read = systemParameters(provider, processId);
        assertEquals("Closed", valueOf(read, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY));
        assertEquals("Start", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT));
        assertEquals("Review", valueOf(read, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE));
    }

    @Test
    void historyRecordsEachTransitionWithItsIdentities() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        ProcessInstance byCommand = process(processId, UUID.randomUUID());
        // IDENTITY_ID becomes the executor of the history row and IMPERSONATED_IDENTITY_ID its
        // actor.
        withParameter(byCommand, DefaultDefinitions.PARAMETER_IDENTITY_ID, "u1");
        withParameter(byCommand, DefaultDefinitions.PARAMETER_IMPERSONATED_IDENTITY_ID, "u2");
        provider.initializeProcess(byCommand);
        provider.updatePersistenceState(byCommand, new TransitionDefinition(START, REVIEW, TransitionClassifier.Direct));
        // A second instance for the same process whose fourth argument, Deadline, is expected to
        // become the trigger name.
        ProcessInstance byTimer = process(processId, null, processScheme(), "Deadline");
        // With no impersonated identity the actor falls back to IDENTITY_ID, so this row's actor
        // is u3.
        withParameter(byTimer, DefaultDefinitions.PARAMETER_IDENTITY_ID, "u3");
        provider.updatePersistenceState(byTimer, new TransitionDefinition(REVIEW, DONE, TransitionClassifier.NotSpecified));
        // No identity parameters at all: the history is expected to hold empty strings, not null,
        // for both identities.
        provider.updatePersistenceState(process(processId, null), new TransitionDefinition(DONE, START, TransitionClassifier.Reverse));

        List<ProcessHistoryItem> history = provider.getProcessHistory(processId);
        assertEquals(3, history.size());
        ProcessHistoryItem direct = item(history, TransitionClassifier.Direct);
        assertEquals("u1", direct.getExecutorIdentityId());
        assertEquals("u2", direct.getActorIdentityId());
        // With no trigger argument, process(...) yields a trigger named Approve.
        assertEquals("Approve", direct.getTriggerName());
        assertEquals("Start", direct.getFromActivityName());
        assertEquals("Draft", direct.getFromStateName());
        assertEquals("Review", direct.getToActivityName());
        assertEquals(processId, direct.getProcessId());
        assertNotNull(direct.getTransitionTime());
        assertFalse(direct.isFinalised());

        ProcessHistoryItem timed = item(history, TransitionClassifier.NotSpecified);
        assertEquals("u3", timed.getActorIdentityId());
        assertEquals("Deadline", timed.getTriggerName());
        assertEquals("Closed", timed.getToStateName());
        assertTrue(timed.isFinalised());

        ProcessHistoryItem anonymous = item(history, TransitionClassifier.Reverse);
        assertEquals("", anonymous.getExecutorIdentityId());
        assertEquals("", anonymous.getActorIdentityId());
        // A process with no transitions yields an empty list rather than null.
        assertTrue(provider.getProcessHistory(UUID.randomUUID()).isEmpty());
    }

    /**
     * Returns the first row with the given classifier; each classifier is used once per test, so
     * the match is unique, and a missing one throws NoSuchElementException.
     */
    private static ProcessHistoryItem item(List<ProcessHistoryItem> history, TransitionClassifier classifier) {
        return history.stream().filter(i -> i.getTransitionClassifier() == classifier).findFirst().orElseThrow();
    }
}

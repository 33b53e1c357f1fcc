/*
 * Exercises the timer storage of WorkflowSqlProvider on a fresh provider per test: registering
 * timers, keeping or replacing their times, reading the closest execution time, fetching due
 * timers and deleting them. Fetching due timers flags them as ignored, so any test that fetches
 * twice either expects nothing the second time or clears the ignore flags first.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.newProvider;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import galmetro.workflow.core.runtime.TimerToExecute;

class TimerTest {
    // whole seconds, which a DATETIME column keeps exactly
    private static final Date EARLY = new Date(1_700_000_000_000L);
    /**
     * LATE is 600,000 ms, ten minutes, after EARLY, so whenever both are stored the closest time
     * is EARLY.
     */
    private static final Date LATE = new Date(1_700_000_600_000L);
    /**
     * The tests expect timers at EARLY and LATE to be due and one at FUTURE not to be, so FUTURE
     * must lie after the current time.
     */
    private static final Date FUTURE = new Date(4_000_000_000_000L);

    /**
     * Collecting to a set makes the checks independent of the order the provider returns timers
     * in.
     */
    private static Set<String> names(List<TimerToExecute> timers) {
        return timers.stream().map(TimerToExecute::getName).collect(Collectors.toSet());
    }

    @Test
    void timerIsRegisteredAndItsTimeOverriddenOrKept() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        assertNull(provider.getCloseExecutionDateTime());

        provider.registerTimer(processId, "Deadline", LATE, false);
        assertEquals(LATE, provider.getCloseExecutionDateTime());
        // True keeps the time of the existing timer with the same process and name, so LATE
        // survives even though EARLY is sooner; false on the next call replaces it.
        provider.registerTimer(processId, "Deadline", EARLY, true);
        assertEquals(LATE, provider.getCloseExecutionDateTime());
        provider.registerTimer(processId, "Deadline", EARLY, false);
        assertEquals(EARLY, provider.getCloseExecutionDateTime());
        // A FUTURE timer of another process leaves the closest at EARLY, since the closest is the
        // minimum over all processes.
        provider.registerTimer(UUID.randomUUID(), "Deadline", FUTURE, false);
        assertEquals(EARLY, provider.getCloseExecutionDateTime());
    }

    @Test
    void dueTimersAreReturnedOnceUntilTheirIgnoreIsCleared() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        provider.registerTimer(processId, "Reminder", EARLY, false);
        provider.registerTimer(processId, "Deadline", LATE, false);
        provider.registerTimer(processId, "Later", FUTURE, false);

        List<TimerToExecute> due = provider.getTimersToExecute();
        assertEquals(Set.of("Reminder", "Deadline"), names(due));
        // Both due timers belong to processId, so index 0 is enough whatever order they come in.
        assertEquals(processId, due.get(0).getProcessId());
        // The first fetch flagged both timers ignored, so this one returns nothing although they
        // are still due.
        assertTrue(provider.getTimersToExecute().isEmpty());
        // ignored timers are not the closest either
        assertEquals(FUTURE, provider.getCloseExecutionDateTime());

        TimerToExecute reminder = due.stream().filter(t -> t.getName().equals("Reminder")).findFirst().orElseThrow();
        // Clearing the ignore of one timer by id makes only it due again; Deadline stays ignored.
        provider.clearTimerIgnore(reminder.getTimerId());
        assertEquals(Set.of("Reminder"), names(provider.getTimersToExecute()));

        provider.clearTimersIgnore();
        assertEquals(Set.of("Reminder", "Deadline"), names(provider.getTimersToExecute()));
    }

    @Test
    void timersAreCleared() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID processId = UUID.randomUUID();
        UUID otherId = UUID.randomUUID();
        provider.registerTimer(processId, "Reminder", EARLY, false);
        provider.registerTimer(processId, "Deadline", LATE, false);
        provider.registerTimer(processId, "Escalation", LATE, false);
        provider.registerTimer(otherId, "Reminder", EARLY, false);

        // The list names the timers to keep: processId's Reminder is deleted, Deadline and
        // Escalation stay, and otherId's Reminder is untouched, giving 3 due timers.
        provider.clearTimers(processId, List.of("Deadline", "Escalation"));
        List<TimerToExecute> due = provider.getTimersToExecute();
        assertEquals(3, due.size());
        assertEquals(Set.of(processId), due.stream().filter(t -> t.getName().equals("Deadline")).map(TimerToExecute::getProcessId).collect(Collectors.toSet()));
        assertEquals(Set.of(otherId), due.stream().filter(t -> t.getName().equals("Reminder")).map(TimerToExecute::getProcessId).collect(Collectors.toSet()));

        // The fetch above flagged every timer ignored; without this the next fetch would be empty
        // whatever was deleted.
        provider.clearTimersIgnore();
        // A null list keeps nothing, so all of processId's timers go and only otherId's Reminder
        // remains.
        provider.clearTimers(processId, null);
        due = provider.getTimersToExecute();
        assertEquals(1, due.size());

        provider.clearTimer(due.get(0).getTimerId());
        assertNull(provider.getCloseExecutionDateTime());
    }
}

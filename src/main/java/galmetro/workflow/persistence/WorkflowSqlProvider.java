/*
 * Stores workflow runtime data in a relational database reached through a DataSource: process
 * instances, their status with a lock value, persisted process parameters, transition history,
 * timers, global parameters and scheme documents. Nearly every public operation opens its own
 * connection in try-with-resources, hands the SQL work to one of eight table-definition objects
 * built from the same dialect and schema name, and wraps any SQLException in
 * WorkflowPersistenceException. init must supply the runtime before updatePersistenceState or
 * getTimersToExecute run, because both read the current time from it. Status writes replace the
 * lock with a fresh UUID and demand exactly one affected row, and deleteProcess is the only
 * operation that groups its statements in an explicit transaction.
 */
package galmetro.workflow.persistence;

import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import galmetro.workflow.core.DefiningParametersSerializer;
import galmetro.workflow.core.HashHelper;
import galmetro.workflow.core.fault.ImpossibleToSetStatusException;
import galmetro.workflow.core.fault.ProcessAlreadyExistsException;
import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.fault.SchemeAlreadyExistsException;
import galmetro.workflow.core.fault.SchemeLocation;
import galmetro.workflow.core.fault.SchemeNotFoundException;
import galmetro.workflow.core.fault.StatusNotDefinedException;
import galmetro.workflow.core.fault.WorkflowPersistenceException;
import galmetro.workflow.core.model.DefaultDefinitions;
import galmetro.workflow.core.model.ParameterDefinition;
import galmetro.workflow.core.model.ParameterDefinitionWithValue;
import galmetro.workflow.core.model.ParameterPurpose;
import galmetro.workflow.core.model.ProcessDefinition;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.SchemeDefinition;
import galmetro.workflow.core.model.TransitionClassifier;
import galmetro.workflow.core.model.TransitionDefinition;
import galmetro.workflow.core.model.UnknownParameterType;
import galmetro.workflow.core.persistence.ErrorLevel;
import galmetro.workflow.core.persistence.ProcessStatus;
import galmetro.workflow.core.provider.WorkflowDocumentProvider;
import galmetro.workflow.core.runtime.ParametersSerializer;
import galmetro.workflow.core.runtime.ProcessHistoryItem;
import galmetro.workflow.core.runtime.TimerToExecute;
import galmetro.workflow.core.runtime.WorkflowRuntime;
import galmetro.workflow.core.util.CollectionUtil;
import galmetro.workflow.core.util.DocumentUtil;
import galmetro.workflow.core.util.JsonConvert;
import galmetro.workflow.core.util.StringUtil;
import galmetro.workflow.persistence.sql.SqlDialect;

import org.w3c.dom.Document;

/**
 * SQL-backed WorkflowDocumentProvider; the table-definition fields can be swapped through the
 * setters at the end, and every later call then uses the replacement.
 */
public class WorkflowSqlProvider implements WorkflowDocumentProvider {
    /**
     * Source of a fresh connection for each operation; connections are never kept between calls,
     * so no state lives on a connection across methods.
     */
    private final DataSource dataSource;

    /**
     * Stays null until init is called; read only as the clock in updatePersistenceState and
     * getTimersToExecute.
     */
    private WorkflowRuntime runtime;
    /**
     * This field and the seven below each wrap one table; the constructor fills all eight from the
     * same dialect and schema name, so they address the same schema unless a setter replaces one.
     */
    private WorkflowGlobalParameterDefinition globalParameterDefinition;
    private WorkflowProcessInstanceDefinition processInstanceDefinition;
    private WorkflowProcessInstancePersistenceDefinition processInstancePersistenceDefinition;
    private WorkflowProcessInstanceStatusDefinition processInstanceStatusDefinition;
    private WorkflowProcessSchemeDefinition processSchemeDefinition;
    private WorkflowProcessTimerDefinition processTimerDefinition;
    private WorkflowProcessTransitionHistoryDefinition processTransitionHistoryDefinition;
    private WorkflowSchemeDefinition schemeDefinition;

    /**
     * Convenience form that passes a null schema name on to every table definition.
     */
    public WorkflowSqlProvider(DataSource dataSource, SqlDialect sqlDialect) {
        this(dataSource, sqlDialect, null);
    }

    /**
     * Only builds the eight table definitions; no connection is opened here, so a bad DataSource
     * shows up on the first operation, not at construction.
     */
    public WorkflowSqlProvider(DataSource dataSource, SqlDialect sqlDialect, String schemaName) {
        this.dataSource = dataSource;
        globalParameterDefinition = new WorkflowGlobalParameterDefinition(sqlDialect, schemaName);
        processInstanceDefinition = new WorkflowProcessInstanceDefinition(sqlDialect, schemaName);
        processInstancePersistenceDefinition = new WorkflowProcessInstancePersistenceDefinition(sqlDialect, schemaName);
        processInstanceStatusDefinition = new WorkflowProcessInstanceStatusDefinition(sqlDialect, schemaName);
        processSchemeDefinition = new WorkflowProcessSchemeDefinition(sqlDialect, schemaName);
        processTimerDefinition = new WorkflowProcessTimerDefinition(sqlDialect, schemaName);
        processTransitionHistoryDefinition = new WorkflowProcessTransitionHistoryDefinition(sqlDialect, schemaName);
        schemeDefinition = new WorkflowSchemeDefinition(sqlDialect, schemaName);
    }

    /**
     * Turns auto-commit back on only when it was on before beginTransaction; a connection that
     * arrived in manual-commit mode is left in that mode.
     */
    private static void restoreAutoCommit(Connection connection, boolean oldAutoCommit) throws SQLException {
        if (oldAutoCommit) {
            connection.setAutoCommit(true);
        }
    }

    /**
     * Returns the auto-commit flag as it was before the call; callers must pass this value to
     * commitTransaction or rollbackTransaction so the connection is put back as found.
     */
    private static boolean beginTransaction(Connection connection) throws SQLException {
        boolean autoCommit = connection.getAutoCommit();
        if (autoCommit) {
            connection.setAutoCommit(false);
        }
        return autoCommit;
    }

    /**
     * The finally block restores auto-commit even when commit throws, so the pooled connection is
     * not returned in manual mode.
     */
    private static void commitTransaction(Connection connection, boolean oldAutoCommit) throws SQLException {
        try {
            connection.commit();
        } finally {
            restoreAutoCommit(connection, oldAutoCommit);
        }
    }

    /**
     * Must run before any call that reads the runtime clock, or those calls fail on the null
     * runtime field.
     */
    public void init(WorkflowRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Creates only the instance row, placed on the scheme's initial activity and its state; the
     * status row is created separately by setWorkflowInitialized. A process id that already has a
     * row is rejected with ProcessAlreadyExistsException instead of being overwritten.
     */
    public void initializeProcess(ProcessInstance processInstance) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstance oldProcess = processInstanceDefinition.selectByKey(connection, processInstance.getProcessId());
            if (oldProcess != null) {
                throw new ProcessAlreadyExistsException(processInstance.getProcessId());
            }
            WorkflowProcessInstance newProcess = new WorkflowProcessInstance();
            newProcess.setId(processInstance.getProcessId());
            newProcess.setSchemeId(processInstance.getSchemeId());
            newProcess.setActivityName(processInstance.getProcessScheme().getInitialActivity().getName());
            newProcess.setStateName(processInstance.getProcessScheme().getInitialActivity().getState());
            newProcess.setRootProcessId(processInstance.getRootProcessId());
            newProcess.setParentProcessId(processInstance.getParentProcessId());
            processInstanceDefinition.insert(connection, newProcess);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Leaves the stored determining-parameters flag as it is.
     */
    public void bindProcessToNewScheme(ProcessInstance processInstance) throws ProcessNotFoundException {
        bindProcessToNewScheme(processInstance, false);
    }

    /**
     * Rebinds an existing instance row to the scheme id carried by the in-memory process; every
     * other column is written back as read. With the flag set to true the determining-parameters
     * flag is cleared in the same update.
     */
    public void bindProcessToNewScheme(ProcessInstance processInstance, boolean resetIsDeterminingParametersChanged) throws ProcessNotFoundException {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstance oldProcess = processInstanceDefinition.selectByKey(connection, processInstance.getProcessId());
            if (oldProcess == null) {
                throw new ProcessNotFoundException(processInstance.getProcessId());
            }
            oldProcess.setSchemeId(processInstance.getSchemeId());
            if (resetIsDeterminingParametersChanged) {
                oldProcess.setDeterminingParametersChanged(false);
            }
            processInstanceDefinition.update(connection, oldProcess);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Adds persisted parameters first and system parameters after them; each source reads the
     * database on its own connection.
     */
    public void fillProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * Adds only the rows stored for this process, typed through the scheme's persistence
     * definitions.
     */
    public void fillPersistedProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getPersistedProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * Adds the system values derived from the stored instance row; throws ProcessNotFoundException
     * when the row is missing.
     */
    public void fillSystemProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getSystemProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * Writes back every Persistence-purpose parameter of the process as text. The first loop
     * builds the values to store, then one query reads all existing rows for the process and each
     * parameter is matched to them by name to choose insert, update or delete.
     */
    public void savePersistenceParameters(final ProcessInstance processInstance) {
        List<ParameterDefinitionWithValue> parametersToPersistList = new ArrayList<>();
        for (ParameterDefinitionWithValue ptp : processInstance.getProcessParameters()) {
            if (ptp.getPurpose() == ParameterPurpose.Persistence) {
                ParameterDefinitionWithValue parameterDefinitionWithValue = new ParameterDefinitionWithValue();
                parameterDefinitionWithValue.setParameterDefinition(ptp);
                // UnknownParameterType marks a value loaded as raw text for a name the scheme does
                // not define, so it is stored again unchanged instead of going through the
                // serializer.
                if (ptp.getType().equals(UnknownParameterType.class)) {
                    parameterDefinitionWithValue.setValue(ptp.getValue());
                } else {
                    parameterDefinitionWithValue.setValue(ParametersSerializer.serialize(ptp.getValue()));
                }
                parametersToPersistList.add(parameterDefinitionWithValue);
            }
        }
        try (Connection connection = dataSource.getConnection()) {
            Collection<WorkflowProcessInstancePersistence> persistedParameters = processInstancePersistenceDefinition.selectByProcessId(connection, processInstance.getProcessId());
            for (final ParameterDefinitionWithValue parameterDefinitionWithValue : parametersToPersistList) {
                // Matches against the rows read once above, so no extra query is issued per
                // parameter.
                WorkflowProcessInstancePersistence persistence = CollectionUtil.singleOrDefault(persistedParameters, new CollectionUtil.ItemCondition<WorkflowProcessInstancePersistence>() {
                    @Override
                    public boolean check(WorkflowProcessInstancePersistence pp) {
                        return pp.getParameterName().equals(parameterDefinitionWithValue.getName());
                    }
                });
                // With no stored row, only a String value creates one; any other value, null
                // included, leaves nothing stored for that name.
                if (persistence == null) {
                    if (parameterDefinitionWithValue.getValue() instanceof String) {
                        persistence = new WorkflowProcessInstancePersistence();
                        persistence.setId(UUID.randomUUID());
                        persistence.setProcessId(processInstance.getProcessId());
                        persistence.setParameterName(parameterDefinitionWithValue.getName());
                        persistence.setValue((String) parameterDefinitionWithValue.getValue());
                        processInstancePersistenceDefinition.insert(connection, persistence);
                    }
                } else {
                    // An existing row is updated with a String value and deleted otherwise; a
                    // parameter whose value is now null therefore loses its stored row.
                    if (parameterDefinitionWithValue.getValue() instanceof String) {
                        persistence.setValue((String) parameterDefinitionWithValue.getValue());
                        processInstancePersistenceDefinition.update(connection, persistence);
                    } else {
                        processInstancePersistenceDefinition.delete(connection, persistence.getId());
                    }
                }
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * The only status path allowed to create the status row; the true flag makes setCustomStatus
     * insert it when absent.
     */
    public void setWorkflowInitialized(ProcessInstance processInstance) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Initialized, true);
    }

    /**
     * Needs an existing status row, otherwise StatusNotDefinedException.
     */
    public void setWorkflowIdled(ProcessInstance processInstance) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Idled);
    }

    /**
     * Moves a process into Running only if it has a status row and is not already Running.
     */
    public void setWorkflowRunning(ProcessInstance processInstance) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstanceStatus instanceStatus = processInstanceStatusDefinition.selectByKey(connection, processInstance.getProcessId());
            if (instanceStatus == null) {
                throw new StatusNotDefinedException();
            }
            // A process already in Running is refused before any write, so two callers cannot both
            // mark it Running.
            if (instanceStatus.getStatus() == ProcessStatus.Running.getId()) {
                throw new ImpossibleToSetStatusException();
            }
            // The lock read here travels into changeStatus together with the new random lock, and
            // any count other than exactly one affected row is treated as failure. Example: two
            // callers read lock L; the first write succeeds with count 1, and when the second gets
            // a count other than 1 it ends in ImpossibleToSetStatusException.
            UUID oldLock = instanceStatus.getLock();
            instanceStatus.setLock(UUID.randomUUID());
            instanceStatus.setStatus(ProcessStatus.Running.getId());
            int cnt = processInstanceStatusDefinition.changeStatus(connection, instanceStatus, oldLock);
            if (cnt != 1) {
                throw new ImpossibleToSetStatusException();
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Needs an existing status row, otherwise StatusNotDefinedException.
     */
    public void setWorkflowFinalized(ProcessInstance processInstance) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Finalized);
    }

    /**
     * Writes the Terminated status through the same lock check as the other status changes.
     */
    public void setWorkflowTerminated(ProcessInstance processInstance, ErrorLevel level, String errorMessage) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Terminated);
    }

    /**
     * Moves every Running row to Idled in one statement; no lock is compared and the affected
     * count is not checked.
     */
    public void resetWorkflowRunning() {
        try (Connection connection = dataSource.getConnection()) {
            processInstanceStatusDefinition.massChangeStatus(connection, ProcessStatus.Running.getId(), ProcessStatus.Idled.getId());
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Moves the stored instance to the transition's target and appends a history row. Both are
     * written on one connection but without an explicit transaction.
     */
    public void updatePersistenceState(ProcessInstance processInstance, TransitionDefinition transition) {
        ParameterDefinitionWithValue paramIdentityId = processInstance.getParameter(DefaultDefinitions.PARAMETER_IDENTITY_ID);
        ParameterDefinitionWithValue paramImpIdentityId = processInstance.getParameter(DefaultDefinitions.PARAMETER_IMPERSONATED_IDENTITY_ID);
        // A missing identity parameter becomes an empty string; a present one must hold a String
        // or the cast throws ClassCastException.
        String identityId = paramIdentityId == null ? "" : (String) paramIdentityId.getValue();
        // Without an impersonated identity the actor equals the executor. Example: identity u1 and
        // no impersonation gives actor u1 and executor u1.
        String impIdentityId = paramImpIdentityId == null ? identityId : (String) paramImpIdentityId.getValue();
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstance instance = processInstanceDefinition.selectByKey(connection, processInstance.getProcessId());
            // A missing instance row is skipped silently; the history row below is still inserted.
            if (instance != null) {
                // States are overwritten only when non-empty. Example: from activity A in state S1
                // to activity B with no state leaves the state name S1 while the activity name
                // becomes B.
                if (!StringUtil.isNullOrEmpty(transition.getTo().getState())) {
                    instance.setStateName(transition.getTo().getState());
                }
                instance.setActivityName(transition.getTo().getName());
                instance.setPreviousActivity(transition.getFrom().getName());
                // The previous activity is always replaced, but the previous state only when the
                // source activity has one.
                if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                    instance.setPreviousState(transition.getFrom().getState());
                }
                // Direct and Reverse transitions also record their source in separate fields; any
                // other classifier leaves those fields untouched.
                if (transition.getClassifier() == TransitionClassifier.Direct) {
                    instance.setPreviousActivityForDirect(transition.getFrom().getName());
                    if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                        instance.setPreviousStateForDirect(transition.getFrom().getState());
                    }
                } else if (transition.getClassifier() == TransitionClassifier.Reverse) {
                    instance.setPreviousActivityForReverse(transition.getFrom().getName());
                    if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                        instance.setPreviousStateForReverse(transition.getFrom().getState());
                    }
                }
                // Parent and root ids are copied from memory each time, so the stored row follows
                // changes made to the in-memory process.
                instance.setParentProcessId(processInstance.getParentProcessId());
                instance.setRootProcessId(processInstance.getRootProcessId());
                processInstanceDefinition.update(connection, instance);
            }
            WorkflowProcessTransitionHistory history = new WorkflowProcessTransitionHistory();
            history.setActorIdentityId(impIdentityId);
            history.setExecutorIdentityId(identityId);
            history.setId(UUID.randomUUID());
            // The history row is marked finalised when the target activity is a final one.
            history.setFinalised(transition.getTo().isFinalActivity());
            history.setProcessId(processInstance.getProcessId());
            history.setFromActivityName(transition.getFrom().getName());
            history.setFromStateName(transition.getFrom().getState());
            history.setToActivityName(transition.getTo().getName());
            history.setToStateName(transition.getTo().getState());
            // Stored as text; getProcessHistory turns it back with TransitionClassifier.valueOf.
            history.setTransitionClassifier(transition.getClassifier().toString());
            history.setTransitionTime(runtime.getRuntimeDateTimeNow());
            // A timer that drove the transition takes precedence as trigger name; otherwise the
            // current command is recorded.
            history.setTriggerName(StringUtil.isNullOrEmpty(processInstance.getExecutedTimer()) ? processInstance.getCurrentCommand() : processInstance.getExecutedTimer());
            processTransitionHistoryDefinition.insert(connection, history);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    public boolean isProcessExists(UUID processId) {
        try (Connection connection = dataSource.getConnection()) {
            return processInstanceDefinition.selectByKey(connection, processId) != null;
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing status row yields NotFound rather than an exception; otherwise the stored id is
     * mapped back through ProcessStatus.getById.
     */
    public ProcessStatus getInstanceStatus(UUID processId) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstanceStatus instance = processInstanceStatusDefinition.selectByKey(connection, processId);
            if (instance == null) {
                return ProcessStatus.NotFound;
            }
            return ProcessStatus.getById(instance.getStatus());
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Never creates a status row, so callers fail when none exists.
     */
    private void setCustomStatus(UUID processId, ProcessStatus status) {
        setCustomStatus(processId, status, false);
    }

    /**
     * Existing rows are updated through the lock check. A missing row is created only when
     * createIfNotDefined is true, and then always with Initialized and a fresh lock, whatever
     * status was passed; the only caller passing true passes Initialized.
     */
    private void setCustomStatus(UUID processId, ProcessStatus status, boolean createIfNotDefined) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstanceStatus instanceStatus = processInstanceStatusDefinition.selectByKey(connection, processId);
            if (instanceStatus == null) {
                if (!createIfNotDefined) {
                    throw new StatusNotDefinedException();
                }
                instanceStatus = new WorkflowProcessInstanceStatus();
                instanceStatus.setId(processId);
                instanceStatus.setLock(UUID.randomUUID());
                instanceStatus.setStatus(ProcessStatus.Initialized.getId());
                processInstanceStatusDefinition.insert(connection, instanceStatus);
            } else {
                UUID oldLock = instanceStatus.getLock();
                instanceStatus.setStatus(status.getId());
                instanceStatus.setLock(UUID.randomUUID());
                // The old lock is passed along with the new one, and anything other than exactly
                // one affected row means the status was not set.
                int cnt = processInstanceStatusDefinition.changeStatus(connection, instanceStatus, oldLock);
                if (cnt != 1) {
                    throw new ImpossibleToSetStatusException();
                }
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * The capacity is only a size hint from the scheme's total parameter count; persisted values
     * come first, system values after them.
     */
    private Collection<ParameterDefinitionWithValue> getProcessParameters(UUID processId, ProcessDefinition processDefinition) {
        List<ParameterDefinitionWithValue> parameters = new ArrayList<>(processDefinition.getParameters().size());
        parameters.addAll(getPersistedProcessParameters(processId, processDefinition));
        parameters.addAll(getSystemProcessParameters(processId, processDefinition));
        return parameters;
    }

    /**
     * Loads the instance row first, so a missing process ends in ProcessNotFoundException before
     * any parameter is built. The scheme's parameters are narrowed to System purpose and fourteen
     * values are built, each paired with its definition by name.
     */
    private Collection<ParameterDefinitionWithValue> getSystemProcessParameters(UUID processId, ProcessDefinition processDefinition) {
        final WorkflowProcessInstance processInstance = getProcessInstance(processId);
        Collection<ParameterDefinition> systemParameters = CollectionUtil.where(processDefinition.getParameters(), new CollectionUtil.ItemCondition<ParameterDefinition>() {
            @Override
            public boolean check(ParameterDefinition p) {
                return p.getPurpose() == ParameterPurpose.System;
            }
        });
        List<ParameterDefinitionWithValue> parameters = new ArrayList<>(systemParameters.size());
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PROCESS_ID, processId));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE, processInstance.getPreviousState()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_CURRENT_STATE, processInstance.getStateName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_DIRECT, processInstance.getPreviousStateForDirect()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_REVERSE, processInstance.getPreviousStateForReverse()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY, processInstance.getPreviousActivity()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY, processInstance.getActivityName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT, processInstance.getPreviousActivityForDirect()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE, processInstance.getPreviousActivityForReverse()));
        // The scheme code comes from the process definition's name, not from the stored instance
        // row.
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_SCHEME_CODE, processDefinition.getName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_SCHEME_ID, processInstance.getSchemeId()));
        // Always reported as false here.
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_IS_PRE_EXECUTION, Boolean.FALSE));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PARENT_PROCESS_ID, processInstance.getParentProcessId()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_ROOT_PROCESS_ID, processInstance.getRootProcessId()));
        return parameters;
    }

    /**
     * Finds the definition by name among the System-purpose parameters through
     * CollectionUtil.single and pairs it with the value.
     */
    private ParameterDefinitionWithValue createSystemParameter(Collection<ParameterDefinition> systemParameters, final ParameterDefinition definition, Object value) {
        ParameterDefinition parameterDefinition = CollectionUtil.single(systemParameters, new CollectionUtil.ItemCondition<ParameterDefinition>() {
            @Override
            public boolean check(ParameterDefinition sp) {
                return sp.getName().equals(definition.getName());
            }
        });
        return ParameterDefinitionWithValue.create(parameterDefinition, value);
    }

    /**
     * Turns each stored row into a typed parameter. The connection is closed before conversion, so
     * deserialization does not hold it open.
     */
    private Collection<ParameterDefinitionWithValue> getPersistedProcessParameters(UUID processId, ProcessDefinition processDefinition) {
        Collection<ParameterDefinition> persistenceParameters = processDefinition.getPersistenceParameters();
        List<ParameterDefinitionWithValue> parameters = new ArrayList<>();
        Collection<WorkflowProcessInstancePersistence> persistedParameters;
        try (Connection connection = dataSource.getConnection()) {
            persistedParameters = processInstancePersistenceDefinition.selectByProcessId(connection, processId);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
        for (final WorkflowProcessInstancePersistence persistedParameter : persistedParameters) {
            ParameterDefinition parameterDefinition = CollectionUtil.firstOrDefault(persistenceParameters, new CollectionUtil.ItemCondition<ParameterDefinition>() {
                @Override
                public boolean check(ParameterDefinition p) {
                    return p.getName().equals(persistedParameter.getParameterName());
                }
            });
            // A stored name that the scheme does not define is kept as raw text under
            // UnknownParameterType; savePersistenceParameters later writes such values back
            // without serializing. Example: a row for a name the scheme no longer lists comes back
            // as its stored string.
            if (parameterDefinition == null) {
                parameterDefinition = ParameterDefinition.create(persistedParameter.getParameterName(), UnknownParameterType.class, ParameterPurpose.Persistence);
                parameters.add(ParameterDefinitionWithValue.create(parameterDefinition, persistedParameter.getValue()));
            } else {
                // A known name is deserialized into the type its definition declares.
                parameters.add(ParameterDefinitionWithValue.create(parameterDefinition, ParametersSerializer.deserialize(persistedParameter.getValue(), parameterDefinition.getType())));
            }
        }
        return parameters;
    }

    /**
     * Shared lookup for the system parameters; a missing row is reported as
     * ProcessNotFoundException instead of returning null.
     */
    private WorkflowProcessInstance getProcessInstance(UUID processId) throws ProcessNotFoundException {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstance processInstance = processInstanceDefinition.selectByKey(connection, processId);
            if (processInstance == null) {
                throw new ProcessNotFoundException(processId);
            }
            return processInstance;
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Each id is deleted in its own transaction; an exception stops the loop, and deletions
     * already committed for earlier ids remain.
     */
    public void deleteProcess(UUID[] processIds) {
        for (UUID processId : processIds) {
            deleteProcess(processId);
        }
    }

    /**
     * Upsert keyed by type and name, with the value stored as JSON; when several rows match, only
     * the first is updated.
     */
    public <T> void saveGlobalParameter(String type, String name, T value) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowGlobalParameter parameter = CollectionUtil.firstOrDefault(globalParameterDefinition.selectByTypeAndName(connection, type, name));
            if (parameter == null) {
                parameter = new WorkflowGlobalParameter();
                parameter.setId(UUID.randomUUID());
                parameter.setType(type);
                parameter.setName(name);
                parameter.setValue(JsonConvert.serializeObject(value));
                globalParameterDefinition.insert(connection, parameter);
            } else {
                parameter.setValue(JsonConvert.serializeObject(value));
                globalParameterDefinition.update(connection, parameter);
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Returns null when nothing matches; otherwise the JSON of the first match is turned into cls.
     */
    public <T> T loadGlobalParameter(String type, String name, Class<T> cls) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowGlobalParameter parameter = CollectionUtil.firstOrDefault(globalParameterDefinition.selectByTypeAndName(connection, type, name));
            if (parameter == null) {
                return null;
            }
            return JsonConvert.deserializeObject(parameter.getValue(), cls);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Same lookup as the Class overload, but the TypeReference keeps generic element types such as
     * a list of a given class.
     */
    public <T> T loadGlobalParameter(String type, String name, final TypeReference<T> typeReference) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowGlobalParameter parameter = CollectionUtil.firstOrDefault(globalParameterDefinition.selectByTypeAndName(connection, type, name));
            if (parameter == null) {
                return null;
            }
            return JsonConvert.deserializeTypeObject(parameter.getValue(), typeReference);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Reads every parameter of the type, with no name filter, and turns each JSON value into cls.
     */
    public <T> Collection<T> loadGlobalParameters(String type, final Class<T> cls) {
        try (Connection connection = dataSource.getConnection()) {
            Collection<WorkflowGlobalParameter> parameters = globalParameterDefinition.selectByTypeAndName(connection, type);
            return CollectionUtil.select(parameters, new CollectionUtil.ItemTransformer<WorkflowGlobalParameter, T>() {
                @Override
                public T transform(WorkflowGlobalParameter p) {
                    return JsonConvert.deserializeObject(p.getValue(), cls);
                }
            });
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Passes a null name on to the shared delete.
     */
    public void deleteGlobalParameters(String type) {
        deleteGlobalParameters(type, null);
    }

    public void deleteGlobalParameters(String type, String name) {
        try (Connection connection = dataSource.getConnection()) {
            globalParameterDefinition.deleteByTypeAndName(connection, type, name);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Removes the process from five tables in one transaction. Any exception rolls everything back
     * and restores auto-commit, so a failure in a later table does not leave the earlier tables
     * half deleted.
     */
    public void deleteProcess(UUID processId) {
        try (Connection connection = dataSource.getConnection()) {
            boolean oldAutoCommit = beginTransaction(connection);
            try {
                processInstanceDefinition.delete(connection, processId);
                processInstanceStatusDefinition.delete(connection, processId);
                processInstancePersistenceDefinition.deleteByProcessId(connection, processId);
                processTransitionHistoryDefinition.deleteByProcessId(connection, processId);
                processTimerDefinition.deleteByProcessId(connection, processId);
                commitTransaction(connection, oldAutoCommit);
            } catch (Exception e) {
                rollbackTransaction(connection, oldAutoCommit);
                // Rethrowing the caught Exception compiles because only SQLException or unchecked
                // exceptions can arrive here; SQLException is wrapped by the outer catch and
                // unchecked ones propagate unchanged.
                throw e;
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Like commitTransaction, restores auto-commit in finally even when rollback itself throws.
     */
    private void rollbackTransaction(Connection connection, boolean oldAutoCommit) throws SQLException {
        try {
            connection.rollback();
        } finally {
            restoreAutoCommit(connection, oldAutoCommit);
        }
    }

    /**
     * A new timer is inserted with its ignore flag cleared. An existing timer with the same
     * process and name gets the new time only when notOverrideIfExists is false, and its ignore
     * flag is not touched.
     */
    public void registerTimer(UUID processId, String name, Date nextExecutionDateTime, boolean notOverrideIfExists) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessTimer timer = processTimerDefinition.selectByProcessIdAndName(connection, processId, name);
            if (timer == null) {
                timer = new WorkflowProcessTimer();
                timer.setId(UUID.randomUUID());
                timer.setName(name);
                timer.setNextExecutionDateTime(nextExecutionDateTime);
                timer.setProcessId(processId);
                timer.setIgnore(false);
                processTimerDefinition.insert(connection, timer);
            } else {
                if (!notOverrideIfExists) {
                    timer.setNextExecutionDateTime(nextExecutionDateTime);
                    processTimerDefinition.update(connection, timer);
                }
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Passes the process id and the names in timersIgnoreList on to the timer table's delete.
     */
    public void clearTimers(UUID processId, Collection<String> timersIgnoreList) {
        try (Connection connection = dataSource.getConnection()) {
            processTimerDefinition.deleteByProcessId(connection, processId, timersIgnoreList);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Clears the ignore flag through the timer table, with no timer id given.
     */
    public void clearTimersIgnore() {
        try (Connection connection = dataSource.getConnection()) {
            processTimerDefinition.clearTimersIgnore(connection);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Clears the ignore flag for the one timer id given.
     */
    public void clearTimerIgnore(UUID timerId) {
        try (Connection connection = dataSource.getConnection()) {
            processTimerDefinition.clearTimersIgnore(connection, timerId);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Deletes one timer row by its own id, not by process.
     */
    public void clearTimer(UUID timerId) {
        try (Connection connection = dataSource.getConnection()) {
            processTimerDefinition.delete(connection, timerId);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Returns null when the timer table reports no timer; otherwise only that timer's next
     * execution time.
     */
    public Date getCloseExecutionDateTime() {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessTimer timer = processTimerDefinition.getCloseExecutionTimer(connection);
            if (timer == null) {
                return null;
            }
            return timer.getNextExecutionDateTime();
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Reads the timers due at the runtime clock's current time and sets their ignore flag on the
     * same connection before returning them. clearTimerIgnore and clearTimersIgnore are the calls
     * that reset that flag.
     */
    @Override
    public List<TimerToExecute> getTimersToExecute() {
        Date now = runtime.getRuntimeDateTimeNow();
        try (Connection connection = dataSource.getConnection()) {
            Collection<WorkflowProcessTimer> timers = processTimerDefinition.getTimersToExecute(connection, now);
            processTimerDefinition.setIgnore(connection, timers);
            Collection<TimerToExecute> result = CollectionUtil.select(timers, new CollectionUtil.ItemTransformer<WorkflowProcessTimer, TimerToExecute>() {
                @Override
                public TimerToExecute transform(WorkflowProcessTimer t) {
                    TimerToExecute timerToExecute = new TimerToExecute();
                    timerToExecute.setName(t.getName());
                    timerToExecute.setProcessId(t.getProcessId());
                    timerToExecute.setTimerId(t.getId());
                    return timerToExecute;
                }
            });
            // Copied into an ArrayList because CollectionUtil.select returns a Collection while
            // the method must return a List.
            return new ArrayList<>(result);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Maps each stored history row to a ProcessHistoryItem in the order the query returns them; no
     * history gives an empty list.
     */
    public List<ProcessHistoryItem> getProcessHistory(UUID processId) {
        try (Connection connection = dataSource.getConnection()) {
            Collection<WorkflowProcessTransitionHistory> transitionHistories = processTransitionHistoryDefinition.selectByProcessId(connection, processId);
            List<ProcessHistoryItem> result = new ArrayList<>();
            for (WorkflowProcessTransitionHistory item : transitionHistories) {
                ProcessHistoryItem processHistoryItem = new ProcessHistoryItem();
                processHistoryItem.setActorIdentityId(item.getActorIdentityId());
                processHistoryItem.setExecutorIdentityId(item.getExecutorIdentityId());
                processHistoryItem.setFromActivityName(item.getFromActivityName());
                processHistoryItem.setFromStateName(item.getFromStateName());
                processHistoryItem.setFinalised(item.isFinalised());
                processHistoryItem.setProcessId(item.getProcessId());
                processHistoryItem.setToActivityName(item.getToActivityName());
                processHistoryItem.setToStateName(item.getToStateName());
                // Enum valueOf throws IllegalArgumentException for text that matches no
                // TransitionClassifier constant.
                processHistoryItem.setTransitionClassifier(TransitionClassifier.valueOf(item.getTransitionClassifier()));
                processHistoryItem.setTransitionTime(item.getTransitionTime());
                processHistoryItem.setTriggerName(item.getTriggerName());
                result.add(processHistoryItem);
            }
            return result;
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing instance and a missing scheme id are told apart by their exceptions. The scheme
     * itself is loaded on a second connection through getProcessSchemeBySchemeId.
     */
    public SchemeDefinition<Document> getProcessSchemeByProcessId(UUID processId) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessInstance processInstance = processInstanceDefinition.selectByKey(connection, processId);
            if (processInstance == null) {
                throw new ProcessNotFoundException(processId);
            }
            if (processInstance.getSchemeId() == null) {
                throw new SchemeNotFoundException(processId, SchemeLocation.WorkflowProcessInstance);
            }
            SchemeDefinition<Document> schemeDefinition = getProcessSchemeBySchemeId(processInstance.getSchemeId());
            // convertToSchemeDefinition does not carry the instance's determining-parameters flag,
            // so it is copied from the instance row here.
            schemeDefinition.setDeterminingParametersChanged(processInstance.isDeterminingParametersChanged());
            return schemeDefinition;
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing row and an empty scheme text both count as not found.
     */
    public SchemeDefinition<Document> getProcessSchemeBySchemeId(UUID schemeId) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowProcessScheme processScheme = processSchemeDefinition.selectByKey(connection, schemeId);
            if (processScheme == null || StringUtil.isNullOrEmpty(processScheme.getScheme())) {
                throw new SchemeNotFoundException(schemeId, SchemeLocation.WorkflowProcessScheme);
            }
            return convertToSchemeDefinition(processScheme);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Looks schemes up by code and a hash of the defining-parameters string. A true ignoreObsolete
     * filters on non-obsolete rows, while false passes null for that filter.
     */
    public SchemeDefinition<Document> getProcessSchemeWithParameters(String schemeCode, String definingParameters, UUID rootSchemeId, boolean ignoreObsolete) {
        final String hash = HashHelper.generateStringHash(definingParameters);
        Collection<WorkflowProcessScheme> processSchemes;
        try (Connection connection = dataSource.getConnection()) {
            Boolean isObsolete = ignoreObsolete ? Boolean.FALSE : null;
            processSchemes = processSchemeDefinition.select(connection, schemeCode, hash, isObsolete, rootSchemeId);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
        if (processSchemes.isEmpty()) {
            throw new SchemeNotFoundException(schemeCode, SchemeLocation.WorkflowProcessScheme, definingParameters);
        }
        // A single match is returned without comparing the full defining-parameters text.
        if (processSchemes.size() == 1) {
            WorkflowProcessScheme scheme = CollectionUtil.first(processSchemes);
            return convertToSchemeDefinition(scheme);
        }
        // Several rows can share a hash, so an exact text comparison picks the one to return.
        // Example: two stored schemes with equal hashes but different parameter text return only
        // the one whose text equals definingParameters.
        for (WorkflowProcessScheme processScheme : processSchemes) {
            if (processScheme.getDefiningParameters().equals(definingParameters)) {
                return convertToSchemeDefinition(processScheme);
            }
        }
        throw new SchemeNotFoundException(schemeCode, SchemeLocation.WorkflowProcessScheme, definingParameters);
    }

    /**
     * Serializes the map with DefiningParametersSerializer and hashes the result the same way
     * saveScheme hashes the stored text, so the hash can match a saved scheme.
     */
    public void setSchemeIsObsolete(String schemeCode, Map<String, Object> parameters) {
        String definingParameters = DefiningParametersSerializer.serialize(parameters);
        String definingParametersHash = HashHelper.generateStringHash(definingParameters);
        try (Connection connection = dataSource.getConnection()) {
            processSchemeDefinition.setObsolete(connection, schemeCode, definingParametersHash);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Passes only the code, with no hash to narrow it.
     */
    public void setSchemeIsObsolete(String schemeCode) {
        try (Connection connection = dataSource.getConnection()) {
            processSchemeDefinition.setObsolete(connection, schemeCode);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Refuses a scheme whose defining parameters already exist for the same code, hash, obsolete
     * flag and root scheme id, then inserts a new row.
     */
    public void saveScheme(final SchemeDefinition<Document> scheme) {
        final String definingParameters = scheme.getDefiningParameters();
        final String definingParametersHash = HashHelper.generateStringHash(definingParameters);
        try (Connection connection = dataSource.getConnection()) {
            Collection<WorkflowProcessScheme> oldSchemes = processSchemeDefinition.select(connection, scheme.getSchemeCode(), definingParametersHash, scheme.isObsolete(), scheme.getRootSchemeId());
            // Rows with an equal hash but different text are not counted as duplicates, so a hash
            // collision alone does not block the insert.
            boolean any = CollectionUtil.any(oldSchemes, new CollectionUtil.ItemCondition<WorkflowProcessScheme>() {
                @Override
                public boolean check(WorkflowProcessScheme oldScheme) {
                    return oldScheme.getDefiningParameters().equals(definingParameters);
                }
            });
            if (any) {
                throw new SchemeAlreadyExistsException(scheme.getSchemeCode(), SchemeLocation.WorkflowProcessScheme, scheme.getDefiningParameters());
            }
            WorkflowProcessScheme newProcessScheme = new WorkflowProcessScheme();
            newProcessScheme.setId(scheme.getId());
            newProcessScheme.setDefiningParameters(definingParameters);
            newProcessScheme.setDefiningParametersHash(definingParametersHash);
            newProcessScheme.setScheme(DocumentUtil.serialize(scheme.getScheme()));
            newProcessScheme.setSchemeCode(scheme.getSchemeCode());
            newProcessScheme.setRootSchemeCode(scheme.getRootSchemeCode());
            newProcessScheme.setRootSchemeId(scheme.getRootSchemeId());
            // Allowed activities are stored as JSON; convertToSchemeDefinition reads them back as
            // a list.
            newProcessScheme.setAllowedActivities(JsonConvert.serializeObject(scheme.getAllowedActivities()));
            newProcessScheme.setStartingTransition(scheme.getStartingTransition());
            newProcessScheme.setObsolete(scheme.isObsolete());
            processSchemeDefinition.insert(connection, newProcessScheme);
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Upsert of the raw scheme document text keyed by code, in the scheme table rather than the
     * process-scheme table.
     */
    public void saveScheme(String schemeCode, String scheme) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowScheme wfScheme = schemeDefinition.selectByKey(connection, schemeCode);
            if (wfScheme == null) {
                wfScheme = new WorkflowScheme();
                wfScheme.setCode(schemeCode);
                wfScheme.setScheme(scheme);
                schemeDefinition.insert(connection, wfScheme);
            } else {
                wfScheme.setScheme(scheme);
                schemeDefinition.update(connection, wfScheme);
            }
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing row and an empty text both count as not found; otherwise the stored text is parsed
     * into a DOM Document.
     */
    @Override
    public Document getScheme(String code) {
        try (Connection connection = dataSource.getConnection()) {
            WorkflowScheme scheme = schemeDefinition.selectByKey(connection, code);
            if (scheme == null || StringUtil.isNullOrEmpty(scheme.getScheme())) {
                throw new SchemeNotFoundException(code, SchemeLocation.WorkflowScheme);
            }
            return DocumentUtil.parse(scheme.getScheme());
        } catch (SQLException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Accepts only an empty parameter map and then returns the stored document for the code; a
     * null map throws NullPointerException at isEmpty.
     */
    @Override
    public Document generate(String schemeCode, UUID schemeId, Map<String, Object> parameters) {
        if (!parameters.isEmpty()) {
            throw new IllegalArgumentException("Parameters not supported");
        }
        return getScheme(schemeCode);
    }

    /**
     * Builds a SchemeDefinition from a stored row, parsing the document and the allowed-activities
     * JSON. A null allowed-activities column stays null rather than becoming an empty list.
     */
    private SchemeDefinition<Document> convertToSchemeDefinition(WorkflowProcessScheme workflowProcessScheme) {
        List<String> allowedActivities = null;
        if (workflowProcessScheme.getAllowedActivities() != null) {
            allowedActivities = JsonConvert.deserializeObject(workflowProcessScheme.getAllowedActivities(), List.class);
        }
        return new SchemeDefinition<>(
                workflowProcessScheme.getId(),
                workflowProcessScheme.getRootSchemeId(),
                workflowProcessScheme.getSchemeCode(),
                workflowProcessScheme.getRootSchemeCode(),
                DocumentUtil.parse(workflowProcessScheme.getScheme()),
                workflowProcessScheme.isObsolete(),
                false,
                allowedActivities,
                workflowProcessScheme.getStartingTransition(),
                workflowProcessScheme.getDefiningParameters());
    }

    /**
     * Accessors for the table definitions; replacing one affects every later call on this
     * provider.
     */
    public WorkflowGlobalParameterDefinition getGlobalParameterDefinition() {
        return globalParameterDefinition;
    }

    public void setGlobalParameterDefinition(WorkflowGlobalParameterDefinition globalParameterDefinition) {
        this.globalParameterDefinition = globalParameterDefinition;
    }

    public WorkflowProcessInstanceDefinition getProcessInstanceDefinition() {
        return processInstanceDefinition;
    }

    public void setProcessInstanceDefinition(WorkflowProcessInstanceDefinition processInstanceDefinition) {
        this.processInstanceDefinition = processInstanceDefinition;
    }

    public WorkflowProcessInstancePersistenceDefinition getProcessInstancePersistenceDefinition() {
        return processInstancePersistenceDefinition;
    }

    public void setProcessInstancePersistenceDefinition(WorkflowProcessInstancePersistenceDefinition processInstancePersistenceDefinition) {
        this.processInstancePersistenceDefinition = processInstancePersistenceDefinition;
    }

    public WorkflowProcessInstanceStatusDefinition getProcessInstanceStatusDefinition() {
        return processInstanceStatusDefinition;
    }

    public void setProcessInstanceStatusDefinition(WorkflowProcessInstanceStatusDefinition processInstanceStatusDefinition) {
        this.processInstanceStatusDefinition = processInstanceStatusDefinition;
    }

    public WorkflowProcessSchemeDefinition getProcessSchemeDefinition() {
        return processSchemeDefinition;
    }

    public void setProcessSchemeDefinition(WorkflowProcessSchemeDefinition processSchemeDefinition) {
        this.processSchemeDefinition = processSchemeDefinition;
    }

    public WorkflowProcessTimerDefinition getProcessTimerDefinition() {
        return processTimerDefinition;
    }

    public void setProcessTimerDefinition(WorkflowProcessTimerDefinition processTimerDefinition) {
        this.processTimerDefinition = processTimerDefinition;
    }

    public WorkflowProcessTransitionHistoryDefinition getProcessTransitionHistoryDefinition() {
        return processTransitionHistoryDefinition;
    }

    public void setProcessTransitionHistoryDefinition(WorkflowProcessTransitionHistoryDefinition processTransitionHistoryDefinition) {
        this.processTransitionHistoryDefinition = processTransitionHistoryDefinition;
    }

    public WorkflowSchemeDefinition getSchemeDefinition() {
        return schemeDefinition;
    }

    /**
     * Replaces the scheme table used by saveScheme with a code and by getScheme, which generate
     * also goes through.
     */
    public void setSchemeDefinition(WorkflowSchemeDefinition schemeDefinition) {
        this.schemeDefinition = schemeDefinition;
    }
}

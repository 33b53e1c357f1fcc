/*
 * Holds one process instance row as plain mutable properties, with getters and setters and no
 * logic of its own.
 */
package galmetro.workflow.persistence;

import java.util.UUID;

/**
 * Only the implicit no-argument constructor exists; DbObjectDefinition.map calls it through
 * newInstance before the columns fill in the properties.
 */
public class WorkflowProcessInstance {
    private String activityName;
    /**
     * Key of the row; WorkflowProcessInstanceDefinition declares its column as Binary with the
     * asUuid converter.
     */
    private UUID id;
    /**
     * Defaults to false; the definition lists it under the column name
     * isDeterminingParametersChanged with type Bit, next to this field's name.
     */
    private boolean determiningParametersChanged;
    /**
     * The previous* fields and stateName are columns that the definition creates from their names
     * alone, with no type or converter given.
     */
    private String previousActivity;
    private String previousActivityForDirect;
    private String previousActivityForReverse;
    private String previousState;
    private String previousStateForDirect;
    private String previousStateForReverse;
    /**
     * schemeId, parentProcessId and rootProcessId are also Binary columns with the asUuid
     * converter; as object fields they stay null until set.
     */
    private UUID schemeId;
    private String stateName;
    private UUID parentProcessId;
    private UUID rootProcessId;

    public String getActivityName() {
        return activityName;
    }

    public UUID getId() {
        return id;
    }

    public boolean isDeterminingParametersChanged() {
        return determiningParametersChanged;
    }

    public String getPreviousActivity() {
        return previousActivity;
    }

    public String getPreviousActivityForDirect() {
        return previousActivityForDirect;
    }

    public String getPreviousActivityForReverse() {
        return previousActivityForReverse;
    }

    public String getPreviousState() {
        return previousState;
    }

    public String getPreviousStateForDirect() {
        return previousStateForDirect;
    }

    public String getPreviousStateForReverse() {
        return previousStateForReverse;
    }

    public UUID getSchemeId() {
        return schemeId;
    }

    public String getStateName() {
        return stateName;
    }

    public UUID getParentProcessId() {
        return parentProcessId;
    }

    public UUID getRootProcessId() {
        return rootProcessId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setDeterminingParametersChanged(boolean determiningParametersChanged) {
        this.determiningParametersChanged = determiningParametersChanged;
    }

    public void setPreviousActivity(String previousActivity) {
        this.previousActivity = previousActivity;
    }

    public void setPreviousActivityForDirect(String previousActivityForDirect) {
        this.previousActivityForDirect = previousActivityForDirect;
    }

    public void setPreviousActivityForReverse(String previousActivityForReverse) {
        this.previousActivityForReverse = previousActivityForReverse;
    }

    public void setPreviousState(String previousState) {
        this.previousState = previousState;
    }

    public void setPreviousStateForDirect(String previousStateForDirect) {
        this.previousStateForDirect = previousStateForDirect;
    }

    public void setPreviousStateForReverse(String previousStateForReverse) {
        this.previousStateForReverse = previousStateForReverse;
    }

    public void setSchemeId(UUID schemeId) {
        this.schemeId = schemeId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setParentProcessId(UUID parentProcessId) {
        this.parentProcessId = parentProcessId;
    }

    public void setRootProcessId(UUID rootProcessId) {
        this.rootProcessId = rootProcessId;
    }
}

/*
 * Holds one recorded transition of a workflow process: the activity and state it left and entered,
 * who acted and who executed it, the trigger and classifier, when it happened, and whether it
 * finalised. WorkflowProcessTransitionHistoryDefinition maps these fields to table columns, and
 * processId is the value its select and delete methods filter on.
 */
package galmetro.workflow.persistence;

import java.util.Date;
import java.util.UUID;

import galmetro.workflow.core.util.DateUtil;

public class WorkflowProcessTransitionHistory {

	/**
	 * Unlike the other accessors, the transitionTime getter and setter are package-private and
	 * pass the value through DateUtil.copy on the way in and out.
	 */
	Date getTransitionTime() {
		return DateUtil.copy(transitionTime);
	}

	void setTransitionTime(Date transitionTime) {
		this.transitionTime = DateUtil.copy(transitionTime);
	}

	private String actorIdentityId;

	private String executorIdentityId;

	private String fromActivityName;

	private String fromStateName;

	private UUID id;

	/**
	 * Stored in the isFinalised column, which the definition pairs with this field's name.
	 */
	private boolean finalised;

	private UUID processId;

	private String toActivityName;

	private String toStateName;

	private String transitionClassifier;

	/**
	 * Mapped as a date-time column converted to a timestamp.
	 */
	private Date transitionTime;

	private String triggerName;

	public String getActorIdentityId() {
		return actorIdentityId;
	}

	public String getExecutorIdentityId() {
		return executorIdentityId;
	}

	public String getFromActivityName() {
		return fromActivityName;
	}

	public String getFromStateName() {
		return fromStateName;
	}

	public UUID getId() {
		return id;
	}

	public boolean isFinalised() {
		return finalised;
	}

	public UUID getProcessId() {
		return processId;
	}

	public String getToActivityName() {
		return toActivityName;
	}

	public String getToStateName() {
		return toStateName;
	}

	public String getTransitionClassifier() {
		return transitionClassifier;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setActorIdentityId(String actorIdentityId) {
		this.actorIdentityId = actorIdentityId;
	}

	public void setExecutorIdentityId(String executorIdentityId) {
		this.executorIdentityId = executorIdentityId;
	}

	public void setFromActivityName(String fromActivityName) {
		this.fromActivityName = fromActivityName;
	}

	public void setFromStateName(String fromStateName) {
		this.fromStateName = fromStateName;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public void setFinalised(boolean finalised) {
		this.finalised = finalised;
	}

	public void setProcessId(UUID processId) {
		this.processId = processId;
	}

	public void setToActivityName(String toActivityName) {
		this.toActivityName = toActivityName;
	}

	public void setToStateName(String toStateName) {
		this.toStateName = toStateName;
	}

	public void setTransitionClassifier(String transitionClassifier) {
		this.transitionClassifier = transitionClassifier;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
}

/*
 * A mutable record of one transition, filled through setters and read through getters, one pair
 * per field, with no checks. The transition time is the only field copied on the way in and out. A
 * Date held by a caller and the one held here therefore never share state, while every other field
 * is stored and returned as given.
 */
package galmetro.workflow.core.runtime;

import java.util.Date;
import java.util.UUID;

import galmetro.workflow.core.model.TransitionClassifier;
import galmetro.workflow.core.util.DateUtil;

/**
 * One transition that a process went through.
 */
public class ProcessHistoryItem {
    private String actorIdentityId;
    private String executorIdentityId;
    private String fromActivityName;
    private String fromStateName;
    /**
     * A primitive boolean, so it reads false until setFinalised is called, while the other fields
     * start null.
     */
    private boolean finalised;
    private UUID processId;
    private String toActivityName;
    private String toStateName;
    private TransitionClassifier transitionClassifier;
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

    public TransitionClassifier getTransitionClassifier() {
        return transitionClassifier;
    }

    public Date getTransitionTime() {
        // A fresh Date on each call, so changing it leaves the stored time as it was; a null time
        // returns null.
        return DateUtil.copy(transitionTime);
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

    public void setTransitionClassifier(TransitionClassifier transitionClassifier) {
        this.transitionClassifier = transitionClassifier;
    }

    public void setTransitionTime(Date transitionTime) {
        // Copies the argument, so later setTime calls on the caller's Date do not move the
        // recorded time.
        this.transitionTime = DateUtil.copy(transitionTime);
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }
}

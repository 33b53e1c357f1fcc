/*
 * Holds one process scheme row as plain mutable properties, with getters and setters and no logic.
 */
package galmetro.workflow.persistence;

import java.util.UUID;

/**
 * Has only the implicit no-argument constructor; reference fields start as null and obsolete
 * starts as false.
 */
public class WorkflowProcessScheme {
    private String definingParameters;
    private String definingParametersHash;
    /**
     * id and rootSchemeId are UUIDs; every other field except obsolete is a String.
     */
    private UUID id;
    private boolean obsolete;
    private String schemeCode;
    private String scheme;
    private UUID rootSchemeId;
    private String rootSchemeCode;
    private String allowedActivities;
    private String startingTransition;

    public String getDefiningParameters() {
        return definingParameters;
    }

    public String getDefiningParametersHash() {
        return definingParametersHash;
    }

    public UUID getId() {
        return id;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getScheme() {
        return scheme;
    }

    public UUID getRootSchemeId() {
        return rootSchemeId;
    }

    public String getRootSchemeCode() {
        return rootSchemeCode;
    }

    public String getAllowedActivities() {
        return allowedActivities;
    }

    public String getStartingTransition() {
        return startingTransition;
    }

    public void setDefiningParameters(String definingParameters) {
        this.definingParameters = definingParameters;
    }

    public void setDefiningParametersHash(String definingParametersHash) {
        this.definingParametersHash = definingParametersHash;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setRootSchemeId(UUID rootSchemeId) {
        this.rootSchemeId = rootSchemeId;
    }

    public void setRootSchemeCode(String rootSchemeCode) {
        this.rootSchemeCode = rootSchemeCode;
    }

    public void setAllowedActivities(String allowedActivities) {
        this.allowedActivities = allowedActivities;
    }

    public void setStartingTransition(String startingTransition) {
        this.startingTransition = startingTransition;
    }
}

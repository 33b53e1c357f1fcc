/*
 * Carries one stored scheme with its identity, its root scheme and the text of its defining
 * parameters. The scheme itself is of whatever type T the caller parses it into. Everything is
 * fixed at construction except the flag for changed determining parameters.
 */
package galmetro.workflow.core.model;

import java.util.List;
import java.util.UUID;

/**
 * A stored process scheme: the scheme itself as T, its code, root and defining parameters.
 */
public class SchemeDefinition<T> {
    private final UUID id;
    private final UUID rootSchemeId;
    private final String schemeCode;
    private final String rootSchemeCode;
    private final T scheme;
    private final boolean obsolete;
    /**
     * Not final, unlike every other field, because setDeterminingParametersChanged writes it.
     */
    private boolean determiningParametersChanged;
    /**
     * Kept as passed, not copied, so changes the caller makes to the list show through
     * getAllowedActivities.
     */
    private final List<String> allowedActivities;
    private final String startingTransition;
    private final String definingParameters;

    /**
     * No argument is checked. The ten values go in by position, and the two UUIDs and the two
     * codes are easy to swap because each pair shares a type.
     */
    public SchemeDefinition(UUID id, UUID rootSchemeId, String schemeCode, String rootSchemeCode, T scheme, boolean obsolete,
                            boolean determiningParametersChanged, List<String> allowedActivities, String startingTransition,
                            String definingParameters) {
        this.id = id;
        this.rootSchemeId = rootSchemeId;
        this.schemeCode = schemeCode;
        this.rootSchemeCode = rootSchemeCode;
        this.scheme = scheme;
        this.obsolete = obsolete;
        this.determiningParametersChanged = determiningParametersChanged;
        this.allowedActivities = allowedActivities;
        this.startingTransition = startingTransition;
        this.definingParameters = definingParameters;
    }

    public UUID getId() {
        return id;
    }

    public UUID getRootSchemeId() {
        return rootSchemeId;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getRootSchemeCode() {
        return rootSchemeCode;
    }

    public T getScheme() {
        return scheme;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public boolean isDeterminingParametersChanged() {
        return determiningParametersChanged;
    }

    public void setDeterminingParametersChanged(boolean determiningParametersChanged) {
        this.determiningParametersChanged = determiningParametersChanged;
    }

    public List<String> getAllowedActivities() {
        return allowedActivities;
    }

    public String getStartingTransition() {
        return startingTransition;
    }

    public String getDefiningParameters() {
        return definingParameters;
    }
}

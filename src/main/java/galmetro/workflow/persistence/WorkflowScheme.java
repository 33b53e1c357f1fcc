/*
 * Holds a workflow scheme's code and its scheme string, the two values WorkflowSchemeDefinition
 * maps.
 */
package galmetro.workflow.persistence;

public class WorkflowScheme {

	private String code;

	private String scheme;

	public String getCode() {
		return code;
	}

	public String getScheme() {
		return scheme;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}

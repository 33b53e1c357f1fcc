/*
 * Interface only. One method returns a scheme document by code, one builds a document for a scheme
 * id and a parameter map, and one lists the due timers.
 */
package galmetro.workflow.core.provider;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;

import galmetro.workflow.core.runtime.TimerToExecute;

/**
 * Supplies scheme documents and the timers that are due.
 */
public interface WorkflowDocumentProvider {

    Document getScheme(String code);

    Document generate(String schemeCode, UUID schemeId, Map<String, Object> parameters);

    List<TimerToExecute> getTimersToExecute();
}

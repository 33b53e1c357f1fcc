/*
 * Checks scheme storage in two forms: raw XML documents keyed by code, and full scheme definitions
 * looked up by id or by code, defining parameters and root scheme id. The last lookup argument
 * decides whether obsolete schemes are skipped. Each test uses a fresh database, and the
 * definitions come from TestSupport.schemeDefinition.
 */
package galmetro.workflow.persistence;

import static galmetro.workflow.persistence.TestSupport.DEFINING_PARAMETERS;
import static galmetro.workflow.persistence.TestSupport.newProvider;
import static galmetro.workflow.persistence.TestSupport.schemeDefinition;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import galmetro.workflow.core.fault.SchemeAlreadyExistsException;
import galmetro.workflow.core.fault.SchemeNotFoundException;
import galmetro.workflow.core.model.SchemeDefinition;

class SchemeTest {

    /**
     * A second save under the same code replaces the document. generate returns the stored
     * document only for an empty parameter map; a non-empty map is rejected with
     * IllegalArgumentException, and an unknown code throws SchemeNotFoundException.
     */
    @Test
    void schemeDocumentIsSavedReplacedAndGenerated() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        provider.saveScheme("Invoice", "<Process Name=\"First\"/>");
        provider.saveScheme("Invoice", "<Process Name=\"Second\"/>");

        assertEquals("Second", provider.getScheme("Invoice").getDocumentElement().getAttribute("Name"));
        assertEquals("Second", provider.generate("Invoice", UUID.randomUUID(), Map.of()).getDocumentElement().getAttribute("Name"));
        assertThrows(IllegalArgumentException.class, () -> provider.generate("Invoice", null, Map.of("a", 1)));
        assertThrows(SchemeNotFoundException.class, () -> provider.getScheme("Missing"));
    }

    /**
     * Every field of the saved definition reads back by id. The lookup by code finds it only when
     * the defining-parameter text matches, so "{}" fails, as does an unknown id.
     */
    @Test
    void processSchemeIsSavedAndReadBack() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID id = UUID.randomUUID();
        provider.saveScheme(schemeDefinition(id, null, DEFINING_PARAMETERS));

        SchemeDefinition<Document> byId = provider.getProcessSchemeBySchemeId(id);
        assertEquals("Invoice", byId.getSchemeCode());
        assertEquals("Invoice", byId.getScheme().getDocumentElement().getAttribute("Name"));
        assertEquals(List.of("Start", "Review"), byId.getAllowedActivities());
        assertEquals("Start-Review", byId.getStartingTransition());
        assertEquals(DEFINING_PARAMETERS, byId.getDefiningParameters());
        assertFalse(byId.isObsolete());

        assertEquals(id, provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, null, true).getId());
        assertThrows(SchemeNotFoundException.class, () -> provider.getProcessSchemeBySchemeId(UUID.randomUUID()));
        assertThrows(SchemeNotFoundException.class, () -> provider.getProcessSchemeWithParameters("Invoice", "{}", null, true));
    }

    /**
     * A scheme saved with a root id is found when that root id is given, and it reports the root
     * code that TestSupport sets whenever a root id is present.
     */
    @Test
    void rootSchemeIdSelectsTheSubscheme() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID rootId = UUID.randomUUID();
        UUID subId = UUID.randomUUID();
        provider.saveScheme(schemeDefinition(subId, rootId, DEFINING_PARAMETERS));

        SchemeDefinition<Document> sub = provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, rootId, true);
        assertEquals(subId, sub.getId());
        assertEquals("InvoiceRoot", sub.getRootSchemeCode());
        // no root id matches only schemes without a root
        assertThrows(SchemeNotFoundException.class, () -> provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, null, false));
    }

    /**
     * A second definition with the same code, defining parameters and null root is refused even
     * though its id is new.
     */
    @Test
    void sameSchemeTwiceIsRefused() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        provider.saveScheme(schemeDefinition(UUID.randomUUID(), null, DEFINING_PARAMETERS));

        assertThrows(SchemeAlreadyExistsException.class, () -> provider.saveScheme(schemeDefinition(UUID.randomUUID(), null, DEFINING_PARAMETERS)));
    }

    /**
     * Marking a code obsolete hides its schemes from lookups that skip obsolete ones (last
     * argument true). With false the scheme is still found, and it reports isObsolete.
     */
    @Test
    void obsoleteSchemesAreFoundOnlyWhenNotIgnored() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        UUID id = UUID.randomUUID();
        provider.saveScheme(schemeDefinition(id, null, DEFINING_PARAMETERS));
        provider.setSchemeIsObsolete("Invoice");

        assertThrows(SchemeNotFoundException.class, () -> provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, null, true));
        assertTrue(provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, null, false).isObsolete());
    }

    /**
     * The map is serialized to match the stored defining parameters regardless of key order, so
     * only the scheme saved with DEFINING_PARAMETERS becomes obsolete and the south scheme is
     * still found.
     */
    @Test
    void obsoleteByParametersMarksOnlyTheSchemeOfEqualParameters() throws Exception {
        WorkflowSqlProvider provider = newProvider();
        String otherParameters = "{\"region\":\"south\"}";
        provider.saveScheme(schemeDefinition(UUID.randomUUID(), null, DEFINING_PARAMETERS));
        provider.saveScheme(schemeDefinition(UUID.randomUUID(), null, otherParameters));

        // the same parameters in another key order
        Map<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("size", 2);
        parameters.put("region", "north");
        provider.setSchemeIsObsolete("Invoice", parameters);

        assertThrows(SchemeNotFoundException.class, () -> provider.getProcessSchemeWithParameters("Invoice", DEFINING_PARAMETERS, null, true));
        assertFalse(provider.getProcessSchemeWithParameters("Invoice", otherParameters, null, true).isObsolete());
    }
}

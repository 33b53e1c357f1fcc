/*
 * Converts between DOM documents and strings with the default JAXP factories, building a fresh
 * factory on each call. Every failure, checked or not, is wrapped in WorkflowException.
 */
package galmetro.workflow.core.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import galmetro.workflow.core.fault.WorkflowException;

/**
 * Turns XML documents into text and back.
 */
public final class DocumentUtil {

    private DocumentUtil() {
    }

    public static String serialize(Document document) {
        try {
            StringWriter writer = new StringWriter();
            // A transformer with no stylesheet copies the tree unchanged, and its default output
            // starts with an XML declaration.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }

    public static Document parse(String text) {
        try {
            // The default factory is not namespace-aware, so prefixed names are kept as plain
            // qualified names.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }
}

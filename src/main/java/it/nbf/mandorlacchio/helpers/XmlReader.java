package it.nbf.mandorlacchio.helpers;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the host's XML replies: builds the DOM of a reply and returns the text of an element
 * looked up by tag name. No attributes are ever read.
 */
public class XmlReader {

    /**
     * Parses a reply into a DOM document. Any failure (unreadable stream, malformed XML) is logged
     * and gives null, which HostCallTask treats as a connection failure.
     */
    public Document parse(InputStream inputStream) {
        try {
            // A new factory and builder are made on every call with their default settings;
            // nothing is shared between replies.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(inputStream);
        } catch (Exception e) {
            // Parsing failures do not propagate; callers must check for null.
            CrashLogger.recordCaughtException("SP_XmlReader", "1-", e);
            return null;
        }
    }

    /**
     * Same as parse; used where the reply is read only to complete the request.
     */
    public Document read(InputStream inputStream) {
        return parse(inputStream);
    }

    /**
     * Text of the first element named tag under the given element (document order, any depth).
     * A missing element, or one without text, gives "" so callers can compare the result
     * without a null check.
     */
    public String getValue(Element element, String tag) {
        // The default factory is not namespace-aware, so tag must match the element name as
        // written, prefix included.
        NodeList nodes = element.getElementsByTagName(tag);
        // item(0) is null when no element matches.
        Node node = nodes.item(0);
        if (node == null) {
            return "";
        }
        // This joins the text of all descendants, so the text of nested elements is included and
        // whitespace is kept as sent.
        String text = node.getTextContent();
        return text == null ? "" : text;
    }

    /**
     * Same as getValue.
     */
    public String getTagValue(Element element, String tag) {
        return getValue(element, tag);
    }

    /**
     * Same as getValue.
     */
    public String readValue(Element element, String tag) {
        return getValue(element, tag);
    }

    /**
     * Same as getValue.
     */
    public String getElementText(Element element, String tag) {
        return getValue(element, tag);
    }
}

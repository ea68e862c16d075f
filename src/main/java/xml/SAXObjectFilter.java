package xml;

import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A filter between a transform's output and the handler set with
 * setContentHandler; events it does not change pass through unchanged.
 */
public class SAXObjectFilter extends XMLFilterImpl {
}

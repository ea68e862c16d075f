package xml;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Turns each chart element of the report into an fo:instream-foreign-object
 * holding an SVG bar chart, through the stylesheet chart.xsl; every other
 * event passes through unchanged.
 */
public class Filters extends SAXObjectFilter {
	/** the element, in no namespace, that the report stylesheets emit for a chart */
	public static final String CHART = "chart";

	private final SAXTransformerFactory factory;
	private final Templates chart;
	/** receives the events of the chart being read, null outside a chart */
	private TransformerHandler handler;
	private int depth;

	public Filters(TransformerFactory factory) throws TransformerConfigurationException {
		// The factory must be a SAXTransformerFactory, or this cast throws.
		this.factory = (SAXTransformerFactory) factory;
		// chart.xsl must be on the class path of the system class loader. It is compiled once and
		// given a new handler for each chart.
		chart = factory.newTemplates(
			new StreamSource(ClassLoader.getSystemResource("chart.xsl").toString()));
	}

	private ContentHandler target() {
		return handler != null ? handler : getContentHandler();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException {
		// handler == null sends a chart nested in a chart to the open chart's transform. Only a
		// chart in no namespace matches.
		if (handler == null && uri.isEmpty() && localName.equals(CHART)) {
			try {
				handler = factory.newTransformerHandler(chart);
			} catch (TransformerConfigurationException e) {
				throw new SAXException(e);
			}
			// The chart's output goes on to the next handler as part of this document.
			XMLFilterImpl body = new XMLFilterImpl() {
				// Swallowed, so each chart's transform does not start or end the outer document
				// again.
				public void startDocument() {
				}

				public void endDocument() {
				}
			};
			body.setContentHandler(getContentHandler());
			handler.setResult(new SAXResult(body));
			// Started before the chart element is passed on, so the transform receives a whole
			// document.
			handler.startDocument();
		}
		if (handler != null) {
			// Counts open elements from the chart element down: the chart itself makes 1, and its
			// end brings 0.
			depth++;
		}
		target().startElement(uri, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Passed on before the check, so the chart's own end tag reaches its transform.
		target().endElement(uri, localName, qName);
		if (handler != null && --depth == 0) {
			// Ends the chart's document, which finishes its output into the next handler.
			handler.endDocument();
			handler = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		target().characters(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		target().ignorableWhitespace(ch, start, length);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Mappings declared on the chart element come before its start, and their ends after its
		// end, so both go to the outer handler.
		target().startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		target().endPrefixMapping(prefix);
	}
}

/*
 * Renders TOVA test analyses as PDF, RTF or an on-screen preview by streaming SAX events from an
 * AnalysisXMLReader through a compiled XSLT stylesheet, then a chart filter, into Apache FOP. Each
 * instance compiles its stylesheet once and reuses it for every run. previewPanel installs an
 * AWTRenderer and renders on a background thread; getNumberOfPages and getPageable read that
 * renderer, so they need a previewPanel call first.
 */
package reports;

import data.TestInfo;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.render.awt.AWTRenderer;
import org.apache.fop.render.awt.viewer.PreviewPanel;
import org.xml.sax.InputSource;

import xml.Filters;
import xml.SAXObjectFilter;

/**
 *
 * Provides a PDF report of one or more TOVA sessions using an XSL transform.
 *
 */
public class TovaPDFReport implements Report {
	/**
	 * Passed to each AnalysisXMLReader, so a change applies to later runs.
	 */
	protected int anticipatoryTime = 150;

	/**
	 * The factories are static, so all instances share one XSLT factory and one FOP factory.
	 */
	protected final static TransformerFactory xsltFactory =
		TransformerFactory.newInstance();
	protected final static FopFactory fopFactory =
		FopFactory.newInstance();
	protected final SAXObjectFilter chartFilter;
	protected final Templates xslt;
	protected AWTRenderer renderer;

	public static final String
		TEST_REPORT = "report.xsl", COMPARE_REPORT = "compare.xsl";

	/**
	 * The document title names the subject only for a single-test report; with several tests it is
	 * left unset.
	 */
	private FOUserAgent getAgent(final Collection<TestInfo> tests) {
		final FOUserAgent agent = fopFactory.newFOUserAgent();
		agent.setCreator("TOVA 8.0");
		if (tests.size() == 1)
			agent.setTitle("TOVA for " + tests.iterator().next().getSubject().getName());
		return agent;
	}
	private synchronized void generate(Collection<TestInfo> tests, Fop fop)
		throws IOException, FOPException, TransformerException {

		SAXSource in =
			new SAXSource(new AnalysisXMLReader(tests, anticipatoryTime), new InputSource());
		// Transform output passes through the chart filter before reaching FOP; the handler is
		// reset on every run because the filter is shared by this instance, so runs take turns.
		chartFilter.setContentHandler(fop.getDefaultHandler());
		// A fresh Transformer per run, because compiled Templates may be reused while a
		// Transformer should not be shared between runs.
		Transformer transformer = xslt.newTransformer();
		transformer.transform(in, new SAXResult(chartFilter));
	}

	/**
	 * The per-test report, as ReportRunner makes it.
	 */
	public TovaPDFReport() throws TransformerConfigurationException {
		this(TEST_REPORT);
	}

	public TovaPDFReport(String report) throws TransformerConfigurationException {
		// The stylesheet is looked up on the system class path; getSystemResource returns null
		// when it is absent, so construction then fails with a NullPointerException.
		final String path = ClassLoader.getSystemResource(report).toString();
		final StreamSource source = new StreamSource(path);
		xslt = xsltFactory.newTemplates(source);
		chartFilter = new Filters(xsltFactory);
	}

	public PreviewPanel previewPanel(final Collection<TestInfo> tests)
		throws IOException, FOPException, TransformerException {
		final FOUserAgent agent = getAgent(tests);
		// Each call replaces the renderer, so getPageable and getNumberOfPages follow the latest
		// preview.
		renderer = new AWTRenderer();
		agent.setRendererOverride(renderer);
		renderer.setPreviewDialogDisplayed(false);
		renderer.setUserAgent(agent);
		final PreviewPanel panel = new PreviewPanel(agent, null, renderer);
		renderer.clearViewportList();
		// Rendering runs off the calling thread, so the panel is returned before any pages exist;
		// reload runs once generation ends, and failures are only printed.
		new Thread() {
			public void run() {
				try {
					generate(tests,
						fopFactory.newFop(renderer.getMimeType(), agent, null));
					panel.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return panel;
	}

	public int getNumberOfPages() {
		return renderer.getNumberOfPages();
	}

	public Pageable getPageable() {
		return renderer;
	}

	public void preview(final Collection<TestInfo> tests)
		throws IOException, FOPException, TransformerException {
		// With a null stream, the AWT preview renderer displays the pages instead of writing
		// bytes.
		generate(tests, MimeConstants.MIME_FOP_AWT_PREVIEW, null);
	}

	public void generatePDF(Collection<TestInfo> tests, OutputStream out)
		throws IOException, FOPException, TransformerException {
		generate(tests, MimeConstants.MIME_PDF, out);
	}

	public void generateRTF(Collection<TestInfo> tests, OutputStream out)
		throws IOException, FOPException, TransformerException {
		generate(tests, MimeConstants.MIME_RTF, out);
	}

	public void generate(Collection<TestInfo> tests, final String format,
		OutputStream out)
		throws IOException, FOPException, TransformerException {
		// A new user agent per run, so the title matches the tests being rendered.
		generate(tests, fopFactory.newFop(format, getAgent(tests), out));
	}

	public void runReport(Collection<TestInfo> tests,
		Map<TestInfo, String> names, OutputStream output)
		throws IOException, FOPException, TransformerException {
		// The name map is ignored and the output is always PDF.
		generatePDF(tests, output);
	}

	public void setAnticipatoryTime(int time) {
		anticipatoryTime = time;
	}

	/**
	 * No flags are recognised here.
	 */
	public void setFlag(String flag) {}
}

/*
 * Generates PDFs with TovaPDFReport and reads their text back with PDFBox. One test checks that
 * the PDF figures equal the Spreadsheet figures for the same file, and another makes a PDF after a
 * preview. The others check the comparison report and the XML that AnalysisXMLReader feeds a
 * transformer. ReportRunnerTest.run leaves System.out redirected, so the @After method restores
 * it.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestInfo;

import file.TestFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TovaPDFReportTest {
	/**
	 * A path relative to the working directory of the test run.
	 */
	private static final String EXAMPLE = "examples/doe-jane.txt";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final PrintStream stdout = System.out;

	@After
	public void restore() {
		System.setOut(stdout);
	}

	/**
	 * Loads the PDF bytes and returns all of their text as one string.
	 */
	private static String text(byte[] pdf) throws IOException {
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	@Test
	public void thePdfHoldsTheFiguresSpreadsheetPrints() throws Exception {
		// four commissions early in the first quarter give it a Beta under 0.001
		List<String> responses = TestFile.responses(1);
		// The first four slots with no response each get a 350 ms response, which makes four
		// commissions to match the count stated to text. The loop stops once n reaches zero.
		for (int i = 0, n = 4; n > 0; i++) {
			if (responses.get(i).equals("0 0")) {
				responses.set(i, "0 0 350");
				n--;
			}
		}
		String few = TestFile.write(dir.getRoot(), "few.txt", TestFile.text(1, responses, 0, 4));
		for (String file : Arrays.asList(EXAMPLE, few)) {
			List<String> rows = ReportRunnerTest.run("reports.Spreadsheet", file);
			List<String> titles = Arrays.asList(rows.get(0).split(","));
			String[] row = rows.get(1).split(",");
			// Only the generated file has to show the small Beta. For EXAMPLE the first operand is
			// already true, because the list holds that same string object.
			assertTrue(file == EXAMPLE || Double.parseDouble(row[titles.indexOf("BETQ1")]) < 0.001);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The report writes the PDF bytes to standard output, so those bytes are captured
			// here.
			System.setOut(new PrintStream(out));
			ReportRunner.main(new String[] { "reports.TovaPDFReport", file });
			System.out.flush();
			String text = text(out.toByteArray());
			assertTrue(text.contains(row[titles.indexOf("NAME")]));
			// Each labelled PDF line must list the part figures in the order of Spreadsheet.block.
			assertEquals(row(row, titles, "RTM", "%.1f"), line(text, "Response time mean (ms) "));
			assertEquals(row(row, titles, "DPR", "%.2f"), line(text, "d' "));
			assertEquals(row(row, titles, "BET", "%.2f"), line(text, "Beta "));
			assertEquals(row(row, titles, "OM#", "%.0f"), line(text, "Omissions "));
			assertTrue(text.contains("Mean response"));
		}
	}

	/** the figures Spreadsheet prints under a title for each part */
	private static String row(String[] row, List<String> titles, String title, String format) {
		StringBuilder b = new StringBuilder();
		for (String part : Spreadsheet.block) {
			b.append(' ').append(String.format(Locale.ROOT, format, Double.parseDouble(row[titles.indexOf(title + part)])));
		}
		return b.toString().trim();
	}

	/**
	 * Returns the rest of the first line that starts with the label, trimmed. It returns null when
	 * no line matches, which fails the assertEquals that called it.
	 */
	private static String line(String text, String label) {
		for (String line : text.split("\n")) {
			if (line.startsWith(label)) {
				return line.substring(label.length()).trim();
			}
		}
		return null;
	}

	@Test
	public void aPdfMadeWhileAPreviewRendersIsWhole() throws Exception {
		TestInfo test = TestFile.read(TestFile.text(1));
		// twice, as two unordered runs do not always overlap
		for (int i = 0; i < 2; i++) {
			// A new report each time, so the preview and the PDF come from the same object.
			TovaPDFReport report = new TovaPDFReport();
			report.previewPanel(Arrays.asList(test));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			report.generatePDF(Arrays.asList(test), out);
			assertTrue(text(out.toByteArray()).contains("Jane Doe"));
		}
	}

	@Test
	public void theComparisonHasARowPerTest() throws Exception {
		TestInfo jane = TestFile.read(TestFile.text(1));
		// The header stores the name as "last, first", and the report prints it as "first last".
		TestInfo john = TestFile.read(TestFile.text(6).replace("Doe, Jane", "Roe, John"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TovaPDFReport(TovaPDFReport.COMPARE_REPORT).generatePDF(Arrays.asList(jane, john), out);
		String text = text(out.toByteArray());
		assertTrue(text, text.contains("Attention test comparison"));
		assertTrue(text, text.contains("Jane Doe 06/01/2020 10:30"));
		assertTrue(text, text.contains("John Roe 06/01/2020 10:30"));
	}

	@Test
	public void theReaderGivesThreePartsForFormatSix() throws Exception {
		List<String> responses = TestFile.responses(6);
		// A 250 ms response in the first slot is a commission in the first half and in the whole.
		responses.set(0, "0 0 250");
		TestInfo test = TestFile.read(TestFile.text(6, responses, 0, 1));
		DOMResult dom = new DOMResult();
		// The identity transformer passes the SAX events of AnalysisXMLReader into a DOM. The
		// empty InputSource is there because the reader builds its events from the tests.
		TransformerFactory.newInstance().newTransformer().transform(
			new SAXSource(new AnalysisXMLReader(Arrays.asList(test), 150), new InputSource()), dom);
		Element tests = ((org.w3c.dom.Document) dom.getNode()).getDocumentElement();
		Element subject = (Element) tests.getElementsByTagName("subject").item(0);
		assertEquals("Jane Doe", subject.getAttribute("name"));
		assertEquals("01/01/2000", subject.getAttribute("birthdate"));
		NodeList parts = tests.getElementsByTagName("part");
		// Format 6 gives H1, H2 and T, which are the same parts as in the format-6 analysis.
		assertEquals(3, parts.getLength());
		String[] names = { "H1", "H2", "T" };
		String[] commissions = { "1", "0", "1" };
		for (int i = 0; i < 3; i++) {
			Element part = (Element) parts.item(i);
			assertEquals(names[i], part.getAttribute("name"));
			assertEquals("400.0", part.getAttribute("rtm"));
			assertEquals(commissions[i], part.getAttribute("commissions"));
		}
	}
}

/*
 * Streams the tests as SAX events to the content handler, so a transform can read them as if they
 * were parsed XML; parse ignores its input and builds the document from the tests collection. Each
 * test gets subject, details, medication and comments elements, then one part element per entry of
 * Analysis.analyze. Every start call is closed by a matching end before the next sibling begins.
 */
package reports;

import data.Medication;
import data.SubjectInfo;
import data.TestInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Reads tests as an XML document for the report stylesheets:
 * <pre>
 * &lt;tests&gt;
 *   &lt;test&gt;
 *     &lt;subject group subject session name birthdate age sex date time/&gt;
 *     &lt;details weight height stimulus format isi on off anticipatory version serial/&gt;
 *     &lt;medication name dosage interval challenge/&gt;...
 *     &lt;comments&gt;text&lt;/comments&gt;
 *     &lt;part name usable rtm var dprime beta commissions commissionpct commissiontime
 *           omissions omissionpct anticipatory anticipatorypct postcommissions
 *           postcommissionrtm postcommissionvar/&gt;...
 *   &lt;/test&gt;...
 * &lt;/tests&gt;
 * </pre>
 * The values are those Spreadsheet prints, and the parts are named by the
 * Spreadsheet columns they fill.
 */
public class AnalysisXMLReader extends XMLFilterImpl {
	private final Collection<TestInfo> tests;
	/**
	 * Passed to Analysis.analyze and also written as the anticipatory attribute of details, so the
	 * report carries the threshold its numbers were computed with.
	 */
	private final int anticipatoryTime;

	public AnalysisXMLReader(Collection<TestInfo> tests, int anticipatoryTime) {
		this.tests = tests;
		this.anticipatoryTime = anticipatoryTime;
	}

	/**
	 * Attributes come as alternating name, value pairs, so the array length must be even and each
	 * name a String. Values are written with String.valueOf, except finite doubles, which
	 * BigDecimal turns into plain digits: 1.5E7 becomes 15000000, not 1.5E7. NaN and infinities
	 * stay as the text NaN or Infinity.
	 */
	private void start(String name, Object... attributes) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		for (int i = 0; i < attributes.length; i += 2) {
			Object value = attributes[i + 1];
			if (value instanceof Double && Double.isFinite((Double) value)) {
				value = BigDecimal.valueOf((Double) value).toPlainString();
			}
			atts.addAttribute("", (String) attributes[i], (String) attributes[i], "CDATA",
				String.valueOf(value));
		}
		getContentHandler().startElement("", name, name, atts);
	}

	private void end(String name) throws SAXException {
		getContentHandler().endElement("", name, name);
	}

	@Override
	public void parse(InputSource input) throws SAXException, IOException {
		// A content handler must be set before parse; the input source is never read.
		ContentHandler out = getContentHandler();
		out.startDocument();
		start("tests");
		for (TestInfo test : tests) {
			start("test");
			SubjectInfo subject = test.getSubject();
			double age = test.getAge();
			start("subject", "group", subject.getGroup(), "subject", subject.getSubject(),
				"session", test.getSession(), "name", subject.getName(),
				"birthdate", Spreadsheet.datefmt.format(subject.getBirthDate().getTime()),
				"age", SubjectInfo.ageString(age), "sex", subject.isMale() ? "M" : "F",
				"date", Spreadsheet.datefmt.format(test.getDate().getTime()),
				"time", Spreadsheet.timefmt.format(test.getDate().getTime()));
			end("subject");
			start("details", "weight", test.getWeight(), "height", test.getHeight(),
				"stimulus", test.isVisual() ? "V" : "A", "format", test.getFormat(),
				"isi", test.getIsi(), "on", test.getOnTime(), "off", test.getOffTime(),
				"anticipatory", anticipatoryTime, "version", test.getVersion(),
				"serial", test.getSerial());
			end("details");
			for (Medication med : test.getMedications()) {
				start("medication", "name", med.getName(), "dosage", med.getDosage(),
					"interval", med.getInterval(), "challenge", med.isChallenge());
				end("medication");
			}
			start("comments");
			// The whole comment string, including any newlines, goes out as one characters event.
			out.characters(test.getComments().toCharArray(), 0, test.getComments().length());
			end("comments");
			List<Analysis> analysis = Analysis.analyze(test, anticipatoryTime);
			// Part names are taken from the end of Spreadsheet.block: with, say, seven names and
			// three analysed parts, skip is 4 and the parts are named by entries 4, 5 and 6.
			int skip = Spreadsheet.blocks - analysis.size();
			for (int i = 0; i < analysis.size(); i++) {
				Analysis a = analysis.get(i);
				int anticipatory = a.anticipatoryTarget + a.anticipatoryNontarget;
				// A part with zero nontargets and zero commissions gives 100.0 * 0 / 0, which is
				// NaN and is written as that text. var and postcommissionvar hold standard
				// deviations, the square roots of the variances.
				start("part", "name", Spreadsheet.block[i + skip], "usable", a.isUsable(),
					"rtm", a.correctResponse.mean, "var", Math.sqrt(a.correctResponse.variance),
					"dprime", a.getDPrime(), "beta", a.getBeta(),
					"commissions", a.commission, "commissionpct", 100.0 * a.commission / a.nontarget,
					"commissiontime", a.commissionTimes.mean,
					"omissions", a.omission, "omissionpct", 100.0 * a.omission / a.target,
					"anticipatory", anticipatory,
					"anticipatorypct", 100.0 * anticipatory / (a.target + a.nontarget),
					"postcommissions", a.postCommission.n, "postcommissionrtm", a.postCommission.mean,
					"postcommissionvar", Math.sqrt(a.postCommission.variance));
				end("part");
			}
			end("test");
		}
		end("tests");
		out.endDocument();
	}

	@Override
	public void parse(String systemId) throws SAXException, IOException {
		// The system id is wrapped only to reach the same generated document; nothing is fetched
		// from it.
		parse(new InputSource(systemId));
	}
}

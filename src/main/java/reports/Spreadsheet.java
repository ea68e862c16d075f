/*
 * Writes one delimited text row per TOVA test: the file name, subject and session fields, then
 * per-block statistics, norm-based z-scores and standard scores, a combined score and
 * post-commission figures. runReport can first write a legend row whose column titles follow the
 * same order as the fields that process emits, so the two must change together. Every field goes
 * through out(), which puts the separator before the value, so only the leading file name is
 * printed bare. Results are laid out metric by metric, each across the seven blocks, and tests
 * with fewer blocks are zero-filled at the front.
 */
package reports;

import data.Medication;
import data.Norms;
import data.SubjectInfo;
import data.TestInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.MeanVariance;

/**
 *
 * TOVA analysis report in a spreadsheet-compatible, character-delimited format.
 *
 */

public class Spreadsheet implements Report {

	protected static final String revision = "1";

	/**
	 * Dates render as month/day/year and times as 24-hour hours:minutes; both formatters are
	 * static and shared by every instance.
	 */
	protected static final DateFormat
		datefmt = new SimpleDateFormat("MM/dd/yyyy"),
		timefmt = new SimpleDateFormat("HH:mm");

	// Norms table ids, in the order of the raw scores computed in part3
	protected static final int[] part3norms = new int[] {
		Norms.VARIANCE, Norms.RESPONSE, Norms.DPRIME, Norms.COMMISSION, Norms.OMISSION };

	/**
	 * Number of result blocks per test; analyses with fewer blocks are
	 * padded with blocks of all zeros.
	 */
	public static final int blocks = 7;

	/**
	 * runReport replaces this with a writer over its own stream, so the writer built by the
	 * constructor only serves direct calls to process.
	 */
	private PrintWriter out;
	private final char separator;

	private int anticipatoryTime = 150;

	/**
	 * The separator comes before the value, so a row's first column must be written with out.print
	 * instead, as legend and process do with the file name.
	 */
	protected void out(Object field) {
		out.print(separator);
		out.print(field.toString());
	}

	/**
	 * Calendar arguments resolve to this overload at compile time and come out as month/day/year
	 * dates, as in TDATE.
	 */
	protected void out(Calendar field) {
		out(datefmt.format(field.getTime()));
	}

	public Spreadsheet() {
		this(System.out, ',');
	}

	/**
	 * Output is buffered, so nothing reaches the stream until flush is called.
	 */
	public Spreadsheet(OutputStream outstream, char separator) {
		out = new PrintWriter(new BufferedOutputStream(outstream));
		this.separator = separator;
	}

	protected static String[] part1Titles = new String[] {
		"GNUM", "SUBNUM", "SESNUM", "NAME", "DOB", "AGE", "AGEYR", "AGEMO",
		"AGEDAY", "GENDER", "TDATE", "TTIME" };
	protected static String[] medSuffix = new String[] { "N", "D", "I" };
	protected static String[] part1bTitles = new String[] {
		"WEIGHT", "HEIGHT", "CMTS", "TTYPE", "TFORM", "ISI", "STIMON",
		"STIMOFF", "ANTTIME", "VERSION", "SERIAL",
		"CVERSN", "INTERP" };

	protected static String[] block = new String[] {
		"Q1", "Q2", "Q3", "Q4", "H1", "H2", "T" };
	protected static String[] part2Blocks = new String[] {
		"VAR", "RTM", "DPR", "CO#", "CO%", "COT", "OM#", "OM%", "CR#", 
		"CN#", "AT#", "AT%", "AN#", "AN%", "TA#", "TA%", "MUL", "INT", "HDW" };
	protected static String[] part3Blocks = new String[] {
		"VSD", "VSS", "RSD", "RSS", "DSD", "DSS", "CSD", "CSS", "OSD", "OSS" };
	protected static String[] part4Block = new String[] {
	"TRS", };
	protected static String[] part5Blocks = new String[] {
		"PC#", "PCR", "PCV", "BET" };

	private boolean header = true;

	private void legend(String[] titles) {
		for (String title : titles)
			out(title);
	}

	/**
	 * Emits each title once per block with the suffixes in order, e.g. "VAR" gives VARQ1 through
	 * VART; part2, part3 and part5 write their values in this same title-major order.
	 */
	private void block(String[] titles) {
		for (String title : titles)
			for (int i = 0; i < blocks; i++)
				out(title + Spreadsheet.block[i]);
	}

	/**
	 * The column count must equal the fields process writes per row, including nine medication
	 * columns, two scores per part3 norm per block, ADHDSC from part3 and ADHDST, the TRS block
	 * and USE from part4.
	 */
	private void legend() {
		out.print("FILNAME");
		legend(part1Titles);
		for (int i = 1; i <= 3; i++)
			for (int j = 0; j < medSuffix.length; j++)
				out("MED" + i + medSuffix[j]);
		legend(part1bTitles);

		block(part2Blocks);
		block(part3Blocks);

		out("ADHDSC");
		out("ADHDST");
		block(part4Block);
		out("USE");
		block(part5Blocks);

		out.println();
	}

	public void process(TestInfo test, String filename)
		throws IOException {
		// Only the last path component goes in the FILNAME column.
		filename = new File(filename).getName();
		List<Analysis> analysis = Analysis.analyze(test, anticipatoryTime);
		// format 6 yields only three blocks
		int expectedLength = (test.getFormat() == 6
			? 3 : Spreadsheet.blocks);
		// A test whose block count differs from the expected one gets only a stderr message and no
		// row, so every written row is complete.
		if (analysis.size() != expectedLength) {
			System.err.println(
				"File " + filename + " is incomplete; skipping.");
			return;
		}
		out.print(filename);

		double age = test.getAge();

		part1(test, age);
		part2(analysis);

		// One norms array per part3norms id, each indexed by analysis, chosen by modality, format,
		// age and gender.
		MeanVariance[][] norms = new MeanVariance[part3norms.length][];
		for (int i = 0; i < norms.length; i++)
			norms[i] =
				Norms.getNorms(part3norms[i], test.isVisual(),
				test.getFormat(), age, test.getSubject().isMale());
		part3(analysis, norms);
		part4();
		part5(analysis);

		out.println();
	}

	public void flush() {
		out.flush();
	}

	private void part1(TestInfo test, double age) {
		// Subject Information
		SubjectInfo subject = test.getSubject();

		out(subject.getGroup()); // GNUM
		out(subject.getSubject()); // SUBNUM
		out(test.getSession()); // SESNUM
		out(subject.getName()); // NAME
		
		out(subject.getBirthDate()); // DOB
		out(age); // AGE
		out((int)(age)); // AGE YR
		// Whole months past whole years: age 7.5 gives (int)90 % 12 = 6; the next line gives
		// (int)2737.5 = 2737, and 2737 % 31 = 9.
		out((int)(age * 12) % 12); // AGEMO
		out((int)(age * 365) % 31); // DAY

		out(subject.isMale() ? "M" : "F"); // GENDER
		out(test.getDate()); // TDATE
		out(Spreadsheet.timefmt.format(test.getDate().getTime())); // TTIME

		// Exactly three medication slots are written: at most the first three medications, then an
		// empty name with zero dosage and interval for each missing one, keeping nine columns.
		int i = 0;
		Iterator<Medication> meds = test.getMedications().iterator();
		for (; meds.hasNext() && i < 3; i++) {
			Medication med = meds.next();
			out(med.getName());
			out(med.getDosage());
			out(med.getInterval());
		}
		for (; i < 3; i++) {
			out("");
			out(0);
			out(0);
		}

		out(test.getWeight()); // WEIGHT
		out(test.getHeight()); // HEIGHT
		// Quoted and flattened to one line so a multi-line comment stays inside a single row.
		out('"' + test.getComments().replace('\n', ' ')
			+ '"'); // CMTS
		out(test.isVisual() ? "V" : "A"); // TTYPE
		out(test.getFormat()); // TFORM
		out(test.getIsi()); // ISI
		out(test.getOnTime()); // STIMON
		out(test.getOffTime()); // STIMOFF
		out(anticipatoryTime); // ANTTIME

		out(test.getVersion()); // VERSION
		out(test.getSerial()); // SERIAL
		out("8.0-1"); // CVERSN
		out("FIXME interpretation flag");
	}

	private void part2(List<Analysis> analysis) {
		double[][] results =
			new double[Spreadsheet.part2Blocks.length][blocks];
		// skip counts leading blocks that have no analysis; for format 6, skip is 7 - 3 = 4, so Q1
		// to Q4 stay zero and the three analyses fill H1, H2 and T.
		int i, j = 0, skip = blocks - analysis.size();
		for (i = 0; i < skip; i++)
			for (j = 0; j < Spreadsheet.part2Blocks.length; j++)
				results[j][i] = 0;
		for (i = skip; i < blocks; i++) {
			Analysis a = analysis.get(i - skip);
			j = 0;
			// Standard deviation of correct-response times, taken from their variance.
			results[j++][i] = Math.sqrt(a.correctResponse.variance); // VAR
			results[j++][i] = a.correctResponse.mean; // RTM
			results[j++][i] = a.getDPrime(); // DPR
			results[j++][i] = a.commission; // CO#
			// Percentages use double arithmetic, so a zero denominator puts NaN or infinity in the
			// cell instead of throwing.
			results[j++][i] = 100.0 * a.commission / a.nontarget; // CO%
			results[j++][i] = a.commissionTimes.mean; // COT
			results[j++][i] = a.omission; // OM# 
			results[j++][i] = 100.0 * a.omission / a.target; // OM%
			results[j++][i] = a.correctResponse.n; // CR# 
			results[j++][i] = a.correctNonresponse; // CN# 
			results[j++][i] = a.anticipatoryTarget; // AT# 
			results[j++][i] = 100.0 * a.anticipatoryTarget / a.target; // AT% 
			results[j++][i] = a.anticipatoryNontarget; // AN# 
			results[j++][i] = 100.0 * a.anticipatoryNontarget / a.nontarget; // AN%
			results[j++][i] = a.anticipatoryTarget + a.anticipatoryNontarget; // TA# 
			results[j++][i] = 100.0 * (a.anticipatoryTarget + a.anticipatoryNontarget) /
				(a.target + a.nontarget); // TA% 
			results[j++][i] = a.multiple; // MUL
			results[j++][i] = a.interrupt; // INT
			results[j++][i] = a.error; // HDW
		}

		// Written metric by metric across blocks to match block(part2Blocks).
		for (j = 0; j < Spreadsheet.part2Blocks.length; j++)
			for (i = 0; i < blocks; i++)
				out(results[j][i]);
	}

	private void part3(List<Analysis> analysis,
		MeanVariance[][] norms) {
		// results[metric][0] holds z-scores and results[metric][1] standard scores, each across
		// the seven blocks.
		double[][][] results = new double[norms.length][2][blocks];
		double[] raw = new double[norms.length];

		int i, j, k, skip = blocks - analysis.size();
		for (i = 0; i < skip; i++)
			for (j = 0; j < norms.length; j++)
				results[j][1][i] = results[j][0][i] = 0;
		for (i = skip; i < blocks; i++) {
			Analysis a = analysis.get(i - skip);
			// Raw values follow the order of part3norms: variability, response time, d',
			// commission percent, omission percent.
			raw[0] = Math.sqrt(a.correctResponse.variance);
			raw[1] = a.correctResponse.mean;
			raw[2] = a.getDPrime();
			raw[3] = 100.0 * a.commission / a.nontarget;
			raw[4] = 100.0 * a.omission / a.target;

			for (j = 0; j < norms.length; j++) {
				// Norms are indexed from the first analysis, not the padded position, so each
				// array needs one entry per analysis. The norm mean minus the raw value means a
				// raw value above the mean gives a negative z; z = -1 gives a standard score of
				// 100 - 15 = 85.
				double z = (norms[j][i-skip].mean - raw[j])
					/ norms[j][i-skip].stddev;
				results[j][0][i] = z;	// z-score
				results[j][1][i] = z * 15.0 + 100.0;	// standard score
			}
		}

		for (i = 0; i < norms.length; i++)
			for (j = 0; j < 2; j++)
				for (k = 0; k < blocks; k++)
					out(results[i][j][k]);

		// ADHD score: response time z-score (H1) + d' z-score (H2)
		// + variability z-score (T)
		out(results[1][0][4] + results[2][0][5]
			+ results[0][0][6]);
	}

	/**
	 * Writes fixed text into ADHDST, the seven TRS columns and USE, keeping the row aligned with
	 * the legend.
	 */
	private void part4() {
		out("FIXME ADHD state");
		for (int i = 0; i < blocks; i++)
			out("FIXME " + block[i]);
		out("FIXME usable flag");
	}

	private void part5(List<Analysis> analysis) {
		double[][] results =
			new double[Spreadsheet.part5Blocks.length][blocks];
		int i, j, skip = blocks - analysis.size();
		for (i = 0; i < skip; i++)
			for (j = 0; j < Spreadsheet.part5Blocks.length; j++)

				results[j][i] = 0;
		for (i = skip; i < blocks; i++) {
			Analysis a = analysis.get(i - skip);
			j = 0;

			// Post-commission response count, mean time and standard deviation, followed by beta.
			results[j++][i] = a.postCommission.n; // PC#
			results[j++][i] = a.postCommission.mean; // PCR
			results[j++][i] = Math.sqrt(a.postCommission.variance); // PCV
			results[j++][i] = a.getBeta(); // BET
		}

		for (i = 0; i < Spreadsheet.part5Blocks.length; i++)
			for (j = 0; j < blocks; j++)
				out(results[i][j]);
	}

	public void runReport(Collection<TestInfo> tests,
		Map<TestInfo, String> fileNames, OutputStream output)
		throws Exception {
		// Each run wraps the given stream anew, and the legend, every accepted row and the final
		// flush all go to it.
		out = new PrintWriter(new BufferedOutputStream(output));
		if (header)
			legend();
		for (TestInfo test : tests) {
			String name = fileNames.get(test);
			// Tests with no entry in the name map are labelled "-".
			process(test, name == null ? "-" : name);
		}
		flush();
	}

	public void setAnticipatoryTime(int time) {
		anticipatoryTime = time;
	}

	/**
	 * Only "noheader", in any letter case, has an effect: it suppresses the legend in later runs.
	 */
	public void setFlag(String flag) {
		if (flag.toLowerCase().equals("noheader"))
			this.header = false;
	}
}

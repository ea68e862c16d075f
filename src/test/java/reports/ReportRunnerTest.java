/*
 * Runs ReportRunner.main with a report class name and files, or standard input, and checks the
 * printed lines. Spreadsheet prints a header and one CSV row per complete file. ImportCheck prints
 * each file's name followed by its errors. System.out and System.in are replaced during the tests
 * and put back after each test.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestPattern;

import file.TestFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportRunnerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final PrintStream stdout = System.out;
	private final InputStream stdin = System.in;

	@After
	public void restore() {
		System.setOut(stdout);
		System.setIn(stdin);
	}

	/**
	 * Output goes to a UTF-8 buffer and is split on newlines. System.out is left redirected
	 * afterwards, so callers need their own restore; TovaPDFReportTest uses this method too.
	 */
	static List<String> run(String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		ReportRunner.main(args);
		System.out.flush();
		return Arrays.asList(out.toString("UTF-8").split("\n"));
	}

	/**
	 * Finds the title's index in the header row and takes that field of the given row. It relies
	 * on no field containing a comma.
	 */
	private static String column(List<String> rows, int row, String title) {
		int i = Arrays.asList(rows.get(0).split(",")).indexOf(title);
		return rows.get(row).split(",")[i];
	}

	@Test
	public void spreadsheetPrintsTheHeaderAndARowPerFile() throws Exception {
		String one = TestFile.write(dir.getRoot(), "one.txt", TestFile.text(1));
		String six = TestFile.write(dir.getRoot(), "six.txt", TestFile.text(6));
		// three quarters of a recording: skipped as incomplete
		String three = TestFile.write(dir.getRoot(), "three.txt",
			TestFile.text(1, TestFile.responses(1).subList(0, 3 * TestPattern.BLOCK_LENGTH), 0, 0));
		// Three files give the header plus two rows, because the three-quarter file adds none.
		List<String> rows = run("reports.Spreadsheet", one, three, six);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).startsWith("FILNAME,GNUM,"));
		int columns = rows.get(0).split(",").length;
		// Each row has as many fields as the header, so the columns line up.
		assertEquals(columns, rows.get(1).split(",").length);
		assertEquals(columns, rows.get(2).split(",").length);
		assertEquals("one.txt", column(rows, 1, "FILNAME"));
		assertEquals("Jane Doe", column(rows, 1, "NAME"));
		assertEquals("400.0", column(rows, 1, "RTMT"));
		assertEquals("150", column(rows, 1, "ANTTIME"));
		assertEquals("324.0", column(rows, 1, "CR#T"));
		// Format 6 has no quarters, so the quarter figures are 0.0. Its correct responses equal
		// its 162 targets, where format 1 has 324.
		assertEquals("0.0", column(rows, 2, "RTMQ1"));
		assertEquals("162.0", column(rows, 2, "CR#T"));
	}

	@Test
	public void noheaderAndAnticipatoryTimeChangeTheRow() throws Exception {
		String one = TestFile.write(dir.getRoot(), "one.txt", TestFile.text(1));
		List<String> header = run("reports.Spreadsheet", one);
		List<String> rows = run("reports.Spreadsheet", "-noheader", "-anticipatory", "450", one);
		assertEquals(1, rows.size());
		// The row printed without a header is paired with the header from the earlier run, so
		// column can find titles in it.
		List<String> both = Arrays.asList(header.get(0), rows.get(0));
		assertEquals("450", column(both, 1, "ANTTIME"));
		// every answer at 400 ms is now anticipatory
		assertEquals("0.0", column(both, 1, "CR#T"));
		// All 324 target responses now count as anticipatory.
		assertEquals("324.0", column(both, 1, "AT#T"));
	}

	@Test
	public void aTestFromStandardInputIsNamedDash() throws Exception {
		// With no file argument the test is read from standard input and named "-". A run uses up
		// the stream, so it is refilled before each run.
		System.setIn(new ByteArrayInputStream(TestFile.text(6).getBytes(StandardCharsets.UTF_8)));
		List<String> rows = run("reports.Spreadsheet");
		assertEquals("-", column(rows, 1, "FILNAME"));
		System.setIn(new ByteArrayInputStream(TestFile.text(6).getBytes(StandardCharsets.UTF_8)));
		List<String> row = run("reports.Spreadsheet", "-noheader");
		assertEquals(1, row.size());
		assertTrue(row.get(0), row.get(0).startsWith("-,"));
		System.setIn(new ByteArrayInputStream(TestFile.text(6).getBytes(StandardCharsets.UTF_8)));
		// For a good file, ImportCheck prints only the name and no error lines.
		assertEquals(Arrays.asList("-"), run("reports.ImportCheck"));
	}

	@Test
	public void importCheckPrintsEachFileWithItsErrors() throws Exception {
		String good = TestFile.write(dir.getRoot(), "good.txt", TestFile.text(1));
		String edited = TestFile.write(dir.getRoot(), "edited.txt",
			TestFile.text(1).replace("height: 160", "height: 170"));
		List<String> lines = run("reports.ImportCheck", good, edited);
		assertEquals(3, lines.size());
		assertEquals(good, lines.get(0));
		assertEquals(edited, lines.get(1));
		assertTrue(lines.get(2), lines.get(2).startsWith("  Checksum"));
	}
}

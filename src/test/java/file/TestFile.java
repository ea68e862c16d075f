package file;

import data.TestInfo;
import data.TestPattern;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Builds test files in the version-7 format for the tests.
 */
public class TestFile {
	/** every target answered at 400 ms, every nontarget left alone */
	public static List<String> responses(int format) {
		TestInfo test = new TestInfo();
		test.setFormat(format);
		TestPattern pattern = TestPattern.getForTest(test);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < pattern.size(); i++) {
			// "0 0 400" is no interrupt, no error and one response at 400 ms; "0 0" is no
			// response. That makes no omissions or commissions, as text(format) says.
			lines.add(pattern.isTarget(i) ? "0 0 400" : "0 0");
		}
		return lines;
	}

	/** a whole file of a 20 year old woman, with its checksum */
	public static String text(int format, List<String> responses, int omissions, int commissions) {
		// The body ends with a newline, so the '=' starts its own line and the sum covers exactly
		// the bytes before it.
		String body = "group: 3\nsubject: 77\nsession: 2\nname: Doe, Jane\nbirthdate: 2000-01-01\n"
			+ "sex: F\ndate: 2020-06-01 10:30\ntester: T\nserial: S1\nversion: 7.0\nformat: " + format
			+ "\nstimulus: visual\nisi: 2000\non: 100\noff: 300\nheight: 160\nweight: 55\n"
			+ "medication: Placebo; 5; 12; no\nomissions: " + omissions + "\ncommissions: " + commissions
			+ "\nresponses\n" + String.join("\n", responses) + "\n";
		CRC32 crc = new CRC32();
		crc.update(body.getBytes(StandardCharsets.UTF_8));
		// CRC32.getValue is unsigned and printed in decimal, as the reader compares it.
		return body + "=" + crc.getValue() + "\n";
	}

	public static String text(int format) {
		return text(format, responses(format), 0, 0);
	}

	/** the test the reader makes of a file's text */
	public static TestInfo read(String text) throws IOException {
		// Throws only when there is no header; other faults end up in getErrors.
		return new Tova7File(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getTestInfo();
	}

	public static String write(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		// An existing file is overwritten.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}
}

package file;

import data.Medication;
import data.RawData;
import data.Response;
import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;

import util.CRC32InputStream;

/**
 * Reads one version-7 test file. The file is UTF-8 text in three parts.
 * <dl>
 * <dt>Header</dt><dd>one line per value, <code>key: value</code>:
 *   <code>group</code>, <code>subject</code>, <code>session</code> (numbers);
 *   <code>name</code> ("Last, First Middle" or "First Middle Last");
 *   <code>birthdate</code> (yyyy-MM-dd); <code>sex</code> (M or F);
 *   <code>date</code> (test date and time, yyyy-MM-dd HH:mm);
 *   <code>tester</code>; <code>serial</code> (device serial number);
 *   <code>version</code> (file version); <code>format</code> (1 or 6);
 *   <code>stimulus</code> (visual or auditory); <code>isi</code>,
 *   <code>on</code>, <code>off</code> (ms); <code>height</code>,
 *   <code>weight</code>; <code>comments</code> (each such line adds a line of
 *   comments); <code>medication</code> (one line per medication:
 *   name; dosage; interval; challenge as yes or no);
 *   <code>omissions</code> and <code>commissions</code> (the counts the
 *   recording program found).</dd>
 * <dt>Responses</dt><dd>after a line <code>responses</code>, one line per
 *   stimulus: the interrupt flag (0 or 1), the hardware-error flag (0 or 1),
 *   then zero or more response times in ms, separated by spaces.</dd>
 * <dt>Checksum</dt><dd>a last line <code>=</code> followed by the CRC32, in
 *   decimal, of every byte before that <code>=</code>.</dd>
 * </dl>
 * Faults in a file that still holds a test are added to the test's errors.
 */
public class Tova7File {
	/** responses faster than this count as anticipatory in the recount */
	private static int anticipatoryTime = 150;

	/**
	 * Per reader, because SimpleDateFormat must not be used by two threads at once.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private final CRC32InputStream in;
	private final TestInfo test = new TestInfo();
	private int lineNumber = 0;

	/**
	 * Read in the constructor, so it changes only readers made afterwards.
	 */
	public static void useAnticipatoryTime(int time) {
		anticipatoryTime = time;
	}

	public Tova7File(InputStream input) throws IOException {
		in = new CRC32InputStream(input);
		// The checksum starts with the first byte of the input.
		in.resetCRC();
		SubjectInfo subject = new SubjectInfo();
		test.setSubject(subject);
		// Starts empty, so the first comments line goes in without a leading newline.
		test.setComments("");
		List<String> errors = test.getErrors();
		// -1 marks a count missing from the header; the recount is never negative, so a missing
		// count is always reported.
		int omissions = -1, commissions = -1, headerLines = 0;
		String line;
		// The header ends at an exact "responses" line or at the end of input.
		while ((line = readLine()) != null && !line.equals("responses")) {
			int colon = line.indexOf(':');
			// Only the first colon splits, so "comments: a: b" has the value "a: b". A line
			// without a colon is all key with an empty value, and an empty line is an unknown
			// field.
			String key = colon < 0 ? line : line.substring(0, colon).trim();
			String value = colon < 0 ? "" : line.substring(colon + 1).trim();
			try {
				switch (key) {
				case "group": subject.setGroup(Integer.parseInt(value)); break;
				case "subject": subject.setSubject(Integer.parseInt(value)); break;
				case "session": test.setSession(Integer.parseInt(value)); break;
				case "name": subject.setName(value); break;
				case "birthdate": subject.setBirthDate(date(dateFormat, value)); break;
				// Any value but M, in any case, means female.
				case "sex": subject.setMale(value.equalsIgnoreCase("M")); break;
				case "date": test.setDate(date(timeFormat, value)); break;
				case "tester": test.setTester(value); break;
				case "serial": test.setSerial(value); break;
				case "version": test.setVersion(value); break;
				case "format": test.setFormat(Integer.parseInt(value)); break;
				// Any value but visual means auditory.
				case "stimulus": test.setVisual(value.equalsIgnoreCase("visual")); break;
				case "isi": test.setIsi(Integer.parseInt(value)); break;
				case "on": test.setOnTime(Integer.parseInt(value)); break;
				case "off": test.setOffTime(Integer.parseInt(value)); break;
				case "height": test.setHeight(Double.parseDouble(value)); break;
				case "weight": test.setWeight(Double.parseDouble(value)); break;
				case "comments":
					test.setComments(test.getComments().isEmpty() ? value
						: test.getComments() + "\n" + value);
					break;
				case "medication":
					// Fewer than four fields throw and the line is reported; fields after the
					// fourth are ignored.
					String[] m = value.split(";");
					test.getMedications().add(new Medication(m[0].trim(),
						Double.parseDouble(m[1].trim()), Double.parseDouble(m[2].trim()),
						m[3].trim().equalsIgnoreCase("yes")));
					break;
				case "omissions": omissions = Integer.parseInt(value); break;
				case "commissions": commissions = Integer.parseInt(value); break;
				default: throw new IllegalArgumentException("unknown field");
				}
				// Only lines that were read count, so a header of only bad lines still gives no
				// test.
				headerLines++;
			} catch (RuntimeException | ParseException e) {
				errors.add("Line " + lineNumber + " cannot be read: " + line);
			}
		}
		// Empty input, or input that starts with "responses", ends here.
		if (headerLines == 0) {
			throw new IOException("No test in the input");
		}

		// Response lines hold only digits and spaces, so the first '=' from here on starts the
		// checksum line.
		in.setSumSeparator('=');
		List<Response> responses = new ArrayList<Response>();
		String checksum = null;
		while ((line = readLine()) != null) {
			// Lines after the checksum line are never read.
			if (line.startsWith("=")) {
				checksum = line.substring(1).trim();
				break;
			}
			try {
				// "0 0 400" gives the two flags and one time. An empty line or one with a single
				// field throws and is reported.
				String[] fields = line.trim().split(" +");
				List<Integer> times = new ArrayList<Integer>();
				for (int i = 2; i < fields.length; i++) {
					times.add(Integer.valueOf(fields[i]));
				}
				// A skipped line drops its stimulus, so the responses after it move up one place;
				// the count check below reports the gap.
				responses.add(new Response(flag(fields[0]), flag(fields[1]), times));
			} catch (RuntimeException e) {
				errors.add("Line " + lineNumber + " cannot be read: " + line);
			}
		}
		// Read after the loop; the sum stopped at the '='.
		long crc = in.getCRC();
		if (checksum == null) {
			errors.add("No checksum line");
		} else if (!checksum.equals(Long.toString(crc))) {
			errors.add("Checksum " + checksum + " does not match the contents (" + crc + ")");
		}

		// A format other than 1 or 6 throws out of the constructor instead of being added to the
		// errors.
		TestPattern pattern = TestPattern.getForTest(test);
		test.setRawData(new RawData(TestPattern.BLOCK_LENGTH, responses));
		// A wrong count is reported but the test is still kept.
		if (responses.size() != pattern.size()) {
			errors.add(responses.size() + " responses where the test has " + pattern.size());
		}
		int o = 0, c = 0;
		// Recounted with the current anticipatoryTime, so the counts can differ from the file's
		// when it used another limit.
		for (EnumSet<Response.Type> types : test.getTypes(anticipatoryTime)) {
			if (types.contains(Response.Type.OMISSION)) {
				o++;
			}
			if (types.contains(Response.Type.COMMISSION)) {
				c++;
			}
		}
		if (o != omissions) {
			errors.add("The file counts " + omissions + " omissions, the responses " + o);
		}
		if (c != commissions) {
			errors.add("The file counts " + commissions + " commissions, the responses " + c);
		}
	}

	public TestInfo getTestInfo() {
		return test;
	}

	/**
	 * Both the parse and the calendar use the default time zone.
	 */
	private static Calendar date(DateFormat format, String value) throws ParseException {
		Calendar date = new GregorianCalendar();
		date.setTime(format.parse(value));
		return date;
	}

	private static boolean flag(String value) {
		// Only "0" and "1" are flags; anything else makes the line unreadable.
		switch (value) {
		case "0": return false;
		case "1": return true;
		default: throw new IllegalArgumentException(value);
		}
	}

	/**
	 * Reads one line byte by byte, so the checksum sees exactly the bytes
	 * read so far; null at the end of the input.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// Characters are decoded only once the whole line is gathered, so multi-byte UTF-8
		// characters are never split.
		while ((c = in.read()) != '\n') {
			// A last line with no newline is still returned; null only when nothing is left.
			if (c < 0) {
				if (line.size() == 0) {
					return null;
				}
				break;
			}
			// Dropping '\r' makes CRLF files read the same, but the checksum still covers those
			// bytes.
			if (c != '\r') {
				line.write(c);
			}
		}
		lineNumber++;
		return line.toString(StandardCharsets.UTF_8);
	}
}

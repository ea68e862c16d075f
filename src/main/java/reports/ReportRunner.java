/*
 * Command-line entry point that loads test files, hands them to a report class chosen by name and
 * writes the report to standard output. The first argument names the report class; the rest are
 * options or file paths, processed in order. When no file path is given, a single test is read
 * from standard input instead.
 */
package reports;

import data.TestInfo;

import file.Tova7File;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main program that calls reports
 */
public class ReportRunner {
	private static TestInfo load(InputStream in) {
		try {
			// Any failure while reading prints a stack trace and yields null, so the caller skips
			// that file and carries on.
			return new Tova7File(in).getTestInfo();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	private static void showErrors(String name, TestInfo test) {
		List<String> errors = test.getErrors();
		// Prints nothing when the test has no error list or an empty one.
		if ((errors == null) || (errors.size() <= 0)) {
			return;
		}
		System.err.println("Errors in " + name);
		for (String err: errors) {
			System.err.println("  " + err);
		}
	}

	public static void main(String[] args) throws Exception {
		// The report class must have a public no-argument constructor.
		Class<?> reportclass = Class.forName(args[0]);
		Report report = (Report)reportclass.newInstance();
		List<TestInfo> tests = new ArrayList<TestInfo>();
		Map<TestInfo, String> names = new HashMap<TestInfo, String>();
		// Default anticipatory threshold, applied before options are read; an -anticipatory option
		// changes it only for files listed after it.
		Tova7File.useAnticipatoryTime(150);
		boolean fromStdin = true;
		if (args.length >= 2) {
			for (int i = 1; i < args.length; i++) {
				if (args[i].charAt(0) == '-') {
					if (args[i].equals("-anticipatory")) {
						// The option takes the next argument as its value, so the loop skips past
						// it.
						i++;
						int time = Integer.parseInt(args[i]);
						Tova7File.useAnticipatoryTime(time);
						report.setAnticipatoryTime(time);
					} else {
						// Any other option goes to the report without its leading dash.
						report.setFlag(args[i].substring(1));
					}
				} else {
					fromStdin = false;
					InputStream in = new FileInputStream(args[i]);
					TestInfo info = load(in);
					in.close();
					if (info != null) {
						showErrors(args[i], info);
						tests.add(info);
						// Tests loaded from files are keyed by their file name; a test read from
						// standard input is named "-".
						names.put(info, args[i]);
					}
				}
			}
		}
		// Options alone do not count as input, so the test is still read from standard input.
		if (fromStdin) {
			TestInfo info = load(System.in);
			if (info != null) {
				tests.add(info);
				names.put(info, "-");
			}
		}
		report.runReport(tests, names, System.out);
	}

}

package reports;

import data.TestInfo;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Report that simply shows any errors from the import process;
 * together with the filename.
 */
public class ImportCheck implements Report {
	/**
	 * This report ignores the anticipatory time and all flags.
	 */
	public void setAnticipatoryTime(int time) {
	}

	public void setFlag(String flag) {
	}

	public void runReport(Collection<TestInfo> tests, Map<TestInfo, String> names,
						  OutputStream output) {
		for (TestInfo test: tests) {
			// A test read from standard input is named "-".
			System.out.println(names.get(test));
			for (String error: test.getErrors()) {
				System.out.println("  " + error);
			}
		}
	}
}

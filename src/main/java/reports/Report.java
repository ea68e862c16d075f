package reports;

import data.TestInfo;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * A report that ReportRunner makes by name and runs over the loaded tests.
 */
public interface Report {
	/**
	 * Responses faster than this many ms count as anticipatory.
	 */
	public void setAnticipatoryTime(int time);

	/**
	 * A command line flag, given without its leading dash.
	 */
	public void setFlag(String flag);

	/**
	 * @param names file name of each test; a test read from standard input is named "-"
	 */
	public void runReport(Collection<TestInfo> tests, Map<TestInfo, String> names,
						  OutputStream output) throws Exception;
}

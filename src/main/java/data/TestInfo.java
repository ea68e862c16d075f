package data;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Test information from an input file.
 *
 */
public class TestInfo extends SessionInfo {

	/** person performing the test */
	private String  tester;
	/** serial number of device used in test */
	private String  serial;
	/** version of the file format */
	private String  version;
	/** format code under which this test was recorded */
	private int     format;
	/** average inter-stimulus interval */
	private int     isi;
	/** device ON time */
	private int     onTime;
	/** device OFF time */
	private int     offTime;
	/** subject's height */
	private double  height;
	/** subject's weight */
	private double  weight;
	/** true if visual test, false if auditory */
	private boolean visual;
	/** any comments added upon saving the test result */
	private String  comments;
	/** list of medications taken by the subject */
	private List<Medication>  medications = new ArrayList<Medication>();
	/** raw data from test */
	private RawData rawData = new RawData();
	/** the errors found in the test */
	private List<String> errors = new ArrayList<String>();

	/**
	 * Set the new comments.
	 *
	 * @param comments  comments
	 */
	@Setter
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Get the comments.
	 *
	 * @return comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Set the errors.
	 *
	 * @param errors  errors
	 */
	@Setter
	public void setErrors(List<String> errors) {
		// Stores the given list itself, replacing the empty list created at construction.
		this.errors = errors;
	}

	/**
	 * Get the errors.
	 *
	 * @return errors
	 */
	public List<String> getErrors() {
		return errors;
	}

	/**
	 * Set the format code.
	 *
	 * @param format  format code
	 */
	@Setter
	public void setFormat(int format) {
		this.format = format;
	}

	/**
	 * Get the format code.
	 *
	 * @return format code
	 */
	public int getFormat() {
		return format;
	}

	/**
	 * Set the subject's height.
	 *
	 * @param height  height
	 */
	@Setter
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Get the subject's height.
	 *
	 * @return height
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Set the average ISI.
	 *
	 * @param isi  average inter-stimulus interval
	 */
	@Setter
	public void setIsi(int isi) {
		this.isi = isi;
	}

	/**
	 * Get the average ISI.
	 *
	 * @return average inter-stimulus interval
	 */
	public int getIsi() {
		return isi;
	}

	/**
	 * Set the list of medications taken by the subject.
	 *
	 * @param medications  medications
	 */
	@Setter
	public void setMedications(List<Medication> medications) {
		// Stores the given list itself, so later changes by the caller show through here.
		this.medications = medications;
	}

	/**
	 * Get the list of medications taken by the subject.
	 *
	 * @return medications
	 */
	public List<Medication> getMedications() {
		return medications;
	}

	/**
	 * Set the device ON time.
	 *
	 * @param onTime  device ON time
	 */
	@Setter
	public void setOnTime(int onTime) {
		this.onTime = onTime;
	}

	/**
	 * Get the device ON time.
	 *
	 * @return device ON time
	 */
	public int getOnTime() {
		return onTime;
	}

	/**
	 * Set the OFF time.
	 *
	 * @param offTime  device OFF time
	 */
	@Setter
	public void setOffTime(int offTime) {
		this.offTime = offTime;
	}

	/**
	 * Get the device OFF time.
	 *
	 * @return device OFF time
	 */
	public int getOffTime() {
		return offTime;
	}

	/**
	 * Set the raw data.
	 *
	 * @param rawData  raw data
	 */
	@Setter
	public void setRawData(RawData rawData) {
		// Replaces the RawData created at construction; getTypes reads responses from whatever is
		// set here.
		this.rawData = rawData;
	}

	/**
	 * Get the raw data from the test.
	 *
	 * @return raw data from same.
	 */
	public RawData getRawData() {
		return rawData;
	}

	/**
	 * Set the device serial number.
	 *
	 * @param serial  serial number
	 */
	@Setter
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * Get the serial number of the measurement device.
	 *
	 * @return serial number
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * Set the name of the individual who administered the test.
	 *
	 * @param tester  name of tester
	 */
	@Setter
	public void setTester(String tester) {
		this.tester = tester;
	}

	/**
	 * Get the name of the individual who administered the test.
	 *
	 * @return name of tester
	 */
	public String getTester() {
		return tester;
	}

	/**
	 * Set the version of the file format.
	 *
	 * @param version  format version
	 */
	@Setter
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Get the version of the file format under which this data was saved.
	 *
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Set the visualization mode.
	 *
	 * @param visual  true if visual test, false if auditory
	 */
	@Setter
	public void setVisual(boolean visual) {
		this.visual = visual;
	}

	/**
	 * Determine whether this session was performed in the visual or
	 * auditory clinical test mode.
	 *
	 * @return true if visual test, false if auditory
	 */
	public boolean isVisual() {
		return visual;
	}

	/**
	 * Set the subject's weight.
	 *
	 * @param weight  weight
	 */
	@Setter
	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Determine the subject's weight.
	 *
	 * @return weight
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * Classify each response of the test, marking post-commission responses.
	 *
	 * @param anticipatoryTime  anticipatory time passed to the classification
	 * @return response types, one set per response
	 */
	public List<EnumSet<Response.Type>> getTypes(int anticipatoryTime) {
		// The pattern is chosen from this test's own settings, so it must be fully populated
		// before classification is asked for.
		TestPattern pattern = TestPattern.getForTest(this);
		List<EnumSet<Response.Type>> errs =
				new ArrayList<EnumSet<Response.Type>>();
		// The iterator wraps the raw responses and decides post-commission status from the pattern
		// and anticipatory time, so one pass yields both the response and that flag.
		PostCommissionIterator responses =
				new PostCommissionIterator(
						getRawData().getResponses().iterator(), pattern, anticipatoryTime);
		// Shadows the isi field on purpose; the stored average interval plays no part in
		// classification.
		int isi = 0;
		while (responses.hasNext()) {
			Response r = responses.next();
			// The counter is named isi but is the zero-based index of the response in iteration
			// order, so pattern.isTarget gets the position of this response, not an interval
			// value.
			EnumSet<Response.Type> e = r.errors(anticipatoryTime, pattern.isTarget(isi));
			// Asked after next() so the flag refers to the response just returned.
			if (responses.isPostCommission()) {
				// Post-commission is added on top of whatever errors() reported, so a response can
				// carry it alongside other types.
				e.add(Response.Type.POSTCOMMISSION);
			}
			// One set per response, kept in response order; an empty response list gives an empty
			// result.
			errs.add(e);
			// Advances once per response so the index stays aligned with the pattern position used
			// above.
			isi++;
		}
		return errs;
	}
}

package data;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, comments,
				new AroundClosure() {
					public Object run(Object[] args) {
						setComments_aroundBody0((TestInfo) args[0], (String) args[1]);
						return null;
					}
				}, ajc$tjp_0);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, errors,
				new AroundClosure() {
					public Object run(Object[] args) {
						setErrors_aroundBody2((TestInfo) args[0], (List) args[1]);
						return null;
					}
				}, ajc$tjp_1);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(format),
				new AroundClosure() {
					public Object run(Object[] args) {
						setFormat_aroundBody4((TestInfo) args[0], Conversions.intValue(args[1]));
						return null;
					}
				}, ajc$tjp_2);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.doubleObject(height),
				new AroundClosure() {
					public Object run(Object[] args) {
						setHeight_aroundBody6((TestInfo) args[0], Conversions.doubleValue(args[1]));
						return null;
					}
				}, ajc$tjp_3);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(isi),
				new AroundClosure() {
					public Object run(Object[] args) {
						setIsi_aroundBody8((TestInfo) args[0], Conversions.intValue(args[1]));
						return null;
					}
				}, ajc$tjp_4);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, medications,
				new AroundClosure() {
					public Object run(Object[] args) {
						setMedications_aroundBody10((TestInfo) args[0], (List) args[1]);
						return null;
					}
				}, ajc$tjp_5);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(onTime),
				new AroundClosure() {
					public Object run(Object[] args) {
						setOnTime_aroundBody12((TestInfo) args[0], Conversions.intValue(args[1]));
						return null;
					}
				}, ajc$tjp_6);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.intObject(offTime),
				new AroundClosure() {
					public Object run(Object[] args) {
						setOffTime_aroundBody14((TestInfo) args[0], Conversions.intValue(args[1]));
						return null;
					}
				}, ajc$tjp_7);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, rawData,
				new AroundClosure() {
					public Object run(Object[] args) {
						setRawData_aroundBody16((TestInfo) args[0], (RawData) args[1]);
						return null;
					}
				}, ajc$tjp_8);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, serial,
				new AroundClosure() {
					public Object run(Object[] args) {
						setSerial_aroundBody18((TestInfo) args[0], (String) args[1]);
						return null;
					}
				}, ajc$tjp_9);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, tester,
				new AroundClosure() {
					public Object run(Object[] args) {
						setTester_aroundBody20((TestInfo) args[0], (String) args[1]);
						return null;
					}
				}, ajc$tjp_10);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, version,
				new AroundClosure() {
					public Object run(Object[] args) {
						setVersion_aroundBody22((TestInfo) args[0], (String) args[1]);
						return null;
					}
				}, ajc$tjp_11);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.booleanObject(visual),
				new AroundClosure() {
					public Object run(Object[] args) {
						setVisual_aroundBody24((TestInfo) args[0], Conversions.booleanValue(args[1]));
						return null;
					}
				}, ajc$tjp_12);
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
		BeanEventAspect.aspectOf().ajc$around$data_BeanEventAspect$1$7677f34b(this, Conversions.doubleObject(weight),
				new AroundClosure() {
					public Object run(Object[] args) {
						setWeight_aroundBody26((TestInfo) args[0], Conversions.doubleValue(args[1]));
						return null;
					}
				}, ajc$tjp_13);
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
		int index = 0;
		while (responses.hasNext()) {
			Response r = responses.next();
			// The zero-based index of the response in iteration order is its position in the
			// pattern.
			EnumSet<Response.Type> e = r.errors(anticipatoryTime, pattern.isTarget(index));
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
			index++;
		}
		return errs;
	}

	/**
	 * join points of the setters
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;
	private static final JoinPoint.StaticPart ajc$tjp_1;
	private static final JoinPoint.StaticPart ajc$tjp_2;
	private static final JoinPoint.StaticPart ajc$tjp_3;
	private static final JoinPoint.StaticPart ajc$tjp_4;
	private static final JoinPoint.StaticPart ajc$tjp_5;
	private static final JoinPoint.StaticPart ajc$tjp_6;
	private static final JoinPoint.StaticPart ajc$tjp_7;
	private static final JoinPoint.StaticPart ajc$tjp_8;
	private static final JoinPoint.StaticPart ajc$tjp_9;
	private static final JoinPoint.StaticPart ajc$tjp_10;
	private static final JoinPoint.StaticPart ajc$tjp_11;
	private static final JoinPoint.StaticPart ajc$tjp_12;
	private static final JoinPoint.StaticPart ajc$tjp_13;

	static {
		try {
			Factory factory = new Factory("TestInfo.java", Class.forName("data.TestInfo"));
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setComments", "data.TestInfo", "java.lang.String:", "comments:", "", "void"), 53);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setErrors", "data.TestInfo", "java.util.List:", "errors:", "", "void"), 78);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setFormat", "data.TestInfo", "int:", "format:", "", "void"), 103);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setHeight", "data.TestInfo", "double:", "height:", "", "void"), 128);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setIsi", "data.TestInfo", "int:", "isi:", "", "void"), 153);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setMedications", "data.TestInfo", "java.util.List:", "medications:", "", "void"), 178);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setOnTime", "data.TestInfo", "int:", "onTime:", "", "void"), 203);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setOffTime", "data.TestInfo", "int:", "offTime:", "", "void"), 228);
			ajc$tjp_8 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setRawData", "data.TestInfo", "data.RawData:", "rawData:", "", "void"), 253);
			ajc$tjp_9 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setSerial", "data.TestInfo", "java.lang.String:", "serial:", "", "void"), 278);
			ajc$tjp_10 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setTester", "data.TestInfo", "java.lang.String:", "tester:", "", "void"), 303);
			ajc$tjp_11 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setVersion", "data.TestInfo", "java.lang.String:", "version:", "", "void"), 328);
			ajc$tjp_12 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setVisual", "data.TestInfo", "boolean:", "visual:", "", "void"), 353);
			ajc$tjp_13 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setWeight", "data.TestInfo", "double:", "weight:", "", "void"), 379);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static final void setComments_aroundBody0(TestInfo testInfo, String comments) {
		testInfo.comments = comments;
	}

	private static final void setErrors_aroundBody2(TestInfo testInfo, List<String> errors) {
		// Stores the given list itself, replacing the empty list created at construction.
		testInfo.errors = errors;
	}

	private static final void setFormat_aroundBody4(TestInfo testInfo, int format) {
		testInfo.format = format;
	}

	private static final void setHeight_aroundBody6(TestInfo testInfo, double height) {
		testInfo.height = height;
	}

	private static final void setIsi_aroundBody8(TestInfo testInfo, int isi) {
		testInfo.isi = isi;
	}

	private static final void setMedications_aroundBody10(TestInfo testInfo, List<Medication> medications) {
		// Stores the given list itself, so later changes by the caller show through here.
		testInfo.medications = medications;
	}

	private static final void setOnTime_aroundBody12(TestInfo testInfo, int onTime) {
		testInfo.onTime = onTime;
	}

	private static final void setOffTime_aroundBody14(TestInfo testInfo, int offTime) {
		testInfo.offTime = offTime;
	}

	private static final void setRawData_aroundBody16(TestInfo testInfo, RawData rawData) {
		// Replaces the RawData created at construction; getTypes reads responses from whatever is
		// set here.
		testInfo.rawData = rawData;
	}

	private static final void setSerial_aroundBody18(TestInfo testInfo, String serial) {
		testInfo.serial = serial;
	}

	private static final void setTester_aroundBody20(TestInfo testInfo, String tester) {
		testInfo.tester = tester;
	}

	private static final void setVersion_aroundBody22(TestInfo testInfo, String version) {
		testInfo.version = version;
	}

	private static final void setVisual_aroundBody24(TestInfo testInfo, boolean visual) {
		testInfo.visual = visual;
	}

	private static final void setWeight_aroundBody26(TestInfo testInfo, double weight) {
		testInfo.weight = weight;
	}

	/**
	 * Rethrows any throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Reads generated test files through TestFile.read and checks what the reader reports. It covers a
 * good file's header and responses, a checksum error after an edit, a response line it cannot
 * parse, a wrong response count, commissions recounted at the anticipatory time, and empty input.
 * Tova7File.useAnticipatoryTime sets static state that every test in the process shares, so an
 * @After method puts it back after each test.
 */
package file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestInfo;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class Tova7FileTest {
	/**
	 * One test moves the anticipatory time to 200 ms. Without this reset, later tests would count
	 * responses against the wrong threshold.
	 */
	@After
	public void restoreAnticipatoryTime() {
		Tova7File.useAnticipatoryTime(150);
	}

	@Test
	public void readsTheHeaderAndResponsesOfAGoodFile() throws IOException {
		TestInfo test = TestFile.read(TestFile.text(1));
		assertEquals("[]", test.getErrors().toString());
		assertEquals("Jane Doe", test.getSubject().getName());
		assertEquals(2000, test.getIsi());
		assertEquals("", test.getComments());
		assertEquals("Placebo: 5.0 @ 12.0", test.getMedications().get(0).toString());
		assertEquals(648, test.getRawData().getResponses().size());
		// The file has 648 responses in blocks of 162, which is four blocks.
		assertEquals(162, test.getRawData().getBlockLength());
	}

	@Test
	public void anEditedFileFailsItsChecksum() throws IOException {
		// Only the weight changes and the stored checksum stays the same, so the checksum is the
		// one error.
		TestInfo test = TestFile.read(TestFile.text(1).replace("weight: 55", "weight: 65"));
		assertEquals(1, test.getErrors().size());
		assertTrue(test.getErrors().get(0), test.getErrors().get(0).startsWith("Checksum"));
	}

	@Test
	public void namesTheLineItCannotRead() throws IOException {
		List<String> responses = TestFile.responses(6);
		responses.set(0, "0 x");
		TestInfo test = TestFile.read(TestFile.text(6, responses, 0, 0));
		assertTrue(test.getErrors().toString(), test.getErrors().contains("Line 22 cannot be read: 0 x"));
	}

	@Test
	public void reportsAResponseCountOtherThanThePatterns() throws IOException {
		List<String> responses = TestFile.responses(6);
		// Format 6 has 324 stimuli, and dropping one response leaves 323.
		responses.remove(responses.size() - 1);
		TestInfo test = TestFile.read(TestFile.text(6, responses, 0, 0));
		assertEquals("[323 responses where the test has 324]", test.getErrors().toString());
	}

	@Test
	public void recountsAtTheAnticipatoryTimeInUse() throws IOException {
		List<String> responses = TestFile.responses(6);
		// A 180 ms response is a commission at the default of 150 ms, which matches the one
		// commission the file states. At 200 ms it becomes anticipatory, so the responses then
		// count no commissions.
		responses.set(0, "0 0 180");
		String text = TestFile.text(6, responses, 0, 1);
		assertEquals("[]", TestFile.read(text).getErrors().toString());
		Tova7File.useAnticipatoryTime(200);
		assertEquals("[The file counts 1 commissions, the responses 0]", TestFile.read(text).getErrors().toString());
	}

	/**
	 * Empty text has no header, and the reader throws rather than returning an empty test.
	 */
	@Test(expected = IOException.class)
	public void emptyInputHoldsNoTest() throws IOException {
		TestFile.read("");
	}
}

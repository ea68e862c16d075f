/*
 * Drives USBD and USBDTestComm against the simulated device. Because the device is shared, its
 * state lasts across tests. The tests cover the full command program's output, the session that
 * newSession stores, an error answer that ends in USBDErrorException, and PTE info read back after
 * it is stored.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import data.TestInfo;
import data.TestPattern;

import file.TestFile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Runs against the simulated device of stubs/ftd2xx, one per test process.
 */
public class USBDTest {
	@Test
	public void testCommRunsEveryCommand() throws Exception {
		// Standard output and standard error both go to one buffer and are restored in finally,
		// even if main throws.
		PrintStream stdout = System.out, stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
		try {
			USBDTestComm.main(new String[0]);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		String text = out.toString();
		assertFalse(text, text.contains("Exception"));
		assertTrue(text.contains("Version: USBD simulator 1.0\n"));
		assertTrue(text.contains("Serial: SIM-0001\n"));
		assertTrue(text.contains("User: clinical\n"));
		assertTrue(text.contains("Session Types: pte,visual,auditory,\n"));
		assertTrue(text.contains("Remaining credits are: 0\n"));
		// Credits start at 0, and the output must end with a credit count of three digits starting
		// with 5.
		assertTrue(text, text.matches("(?s).*Remaining credits are: 5\\d\\d\n"));
	}

	@Test
	public void newSessionSendsTheTestsSchedule() throws Exception {
		TestInfo test = TestFile.read(TestFile.text(1));
		USBD usbd = new USBD();
		usbd.newSession(test);
		Vector<String> session = usbd.getSession();
		assertEquals("ready", session.get(0));
		// The device answers getsession with the state, the subject line, the stimulus count and
		// one T or N per stimulus. The loop checks that this string follows the test's pattern.
		assertEquals("77,2,2020-06-01 10:30:00,2000-01-01,f", session.get(1));
		assertEquals("648", session.get(2));
		TestPattern pattern = TestPattern.getForTest(test);
		for (int i = 0; i < pattern.size(); i++) {
			assertEquals(pattern.isTarget(i) ? 'T' : 'N', session.get(3).charAt(i));
		}
	}

	@Test
	public void anErrorAnswerIsRetriedThenThrown() throws Exception {
		try {
			// The device rejects an unknown command. USBD retries it and then throws, passing on
			// the device's message.
			new USBD().commandVoid("nonsense");
			fail();
		} catch (USBDErrorException e) {
			assertEquals("Error: unknown command nonsense", e.getMessage());
		}
	}

	@Test
	public void getPTEInfoGivesBackWhatWasStored() throws Exception {
		USBD usbd = new USBD();
		// The stored info comes back as the line count, the text length and the text. "seen twice,
		// then fine" is one line of 21 characters.
		usbd.storePTEInfo("seen twice, then fine");
		assertEquals(Arrays.asList("1", "21", "seen twice, then fine"), usbd.getPTEInfo());
	}
}

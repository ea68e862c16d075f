/*
 * Checks how Analysis.analyze splits a test into parts and counts each one. Format 1 gives four
 * quarters, two halves and the whole, and format 6 gives two blocks and the whole.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.TestInfo;

import file.TestFile;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class AnalysisTest {
	@Test
	public void formatOneGivesFourQuartersTwoHalvesAndTheWhole() throws IOException {
		List<String> responses = TestFile.responses(1);
		// A 300 ms response in the first slot is a commission. It counts in Q1, in the first half
		// and in the whole, which gives the pattern 1,0,0,0,1,0,1.
		responses.set(0, "0 0 300");
		List<Analysis> a = Analysis.analyze(TestFile.read(TestFile.text(1, responses, 0, 1)), 150);
		assertEquals(7, a.size());
		int[] targets = { 36, 36, 126, 126, 72, 252, 324 };
		int[] commissions = { 1, 0, 0, 0, 1, 0, 1 };
		for (int i = 0; i < 7; i++) {
			assertEquals(targets[i], a.get(i).target);
			assertEquals(commissions[i], a.get(i).commission);
			assertEquals(0, a.get(i).omission);
			assertTrue(a.get(i).isUsable());
		}
		// The generated correct responses all come at 400 ms, and the commission is not part of
		// this mean.
		assertEquals(400.0, a.get(6).correctResponse.mean, 1e-9);
		assertTrue(a.get(6).getDPrime() > 0);
	}

	@Test
	public void formatSixGivesTwoBlocksAndTheWhole() throws IOException {
		List<String> responses = TestFile.responses(6);
		// Removing the responses in slots 1 to 5 creates one omission in the first block. The file
		// states one omission in the argument before the commission count.
		responses.set(1, "0 0");
		responses.set(2, "0 0");
		responses.set(3, "0 0");
		responses.set(4, "0 0");
		responses.set(5, "0 0");
		TestInfo test = TestFile.read(TestFile.text(6, responses, 1, 0));
		List<Analysis> a = Analysis.analyze(test, 150);
		assertEquals(3, a.size());
		assertEquals(36, a.get(0).target);
		assertEquals(126, a.get(1).target);
		assertEquals(162, a.get(2).target);
		assertEquals(a.get(0).omission, a.get(2).omission);
		assertEquals(1, a.get(2).omission);
	}
}

/*
 * Checks the target layout TestPattern builds for formats 1 and 6, checks slicing, and checks that
 * other formats are rejected.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TestPatternTest {
	private static TestPattern forFormat(int format) {
		TestInfo test = new TestInfo();
		test.setFormat(format);
		return TestPattern.getForTest(test);
	}

	private static int targets(TestPattern pattern, int from, int to) {
		int n = 0;
		for (int i = from; i < to; i++) {
			if (pattern.isTarget(i)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void formatOneHasTwoInfrequentThenTwoFrequentBlocks() {
		TestPattern p = forFormat(1);
		assertEquals(648, p.size());
		// A rare position j is one where (j + 1) * 36 / 162 rises. The first are j = 4 and j = 8,
		// so infrequent targets sit four or five apart.
		assertEquals(36, targets(p, 0, 162));
		assertEquals(36, targets(p, 162, 324));
		// 126 is 162 minus the 36 nontargets of a frequent block.
		assertEquals(126, targets(p, 324, 486));
		assertEquals(126, targets(p, 486, 648));
		// spread evenly: no two targets side by side in an infrequent block
		for (int i = 1; i < 324; i++) {
			assertFalse(p.isTarget(i - 1) && p.isTarget(i));
		}
	}

	@Test
	public void formatSixHasOneBlockOfEach() {
		TestPattern p = forFormat(6);
		assertEquals(324, p.size());
		assertEquals(36, targets(p, 0, 162));
		assertEquals(126, targets(p, 162, 324));
	}

	@Test
	public void aSliceStartsAtItsOffset() {
		TestPattern p = forFormat(1);
		// Offset 300 makes the slice cross position 324, where format 1's infrequent half ends.
		TestPattern slice = new TestPattern(p, 300, 100);
		assertEquals(100, slice.size());
		for (int i = 0; i < 100; i++) {
			assertEquals(p.isTarget(300 + i), slice.isTarget(i));
		}
		assertEquals(targets(p, 300, 400), targets(slice, 0, 100));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownFormatHasNoPattern() {
		forFormat(3);
	}
}

package data;

/**
 * Which stimulus of a test is a target. A test is made of blocks of
 * BLOCK_LENGTH stimuli: in the blocks of the first half targets are
 * infrequent, RARE of each block; in the second half they are frequent and
 * the RARE stimuli of each block are the nontargets. The rare stimuli are
 * spread evenly over their block.
 */
public class TestPattern {
	/** stimuli in one block */
	public static final int BLOCK_LENGTH = 162;
	/** targets of an infrequent block, nontargets of a frequent one */
	private static final int RARE = 36;

	private final boolean[] targets;

	private TestPattern(int blocks) {
		// One flag per stimulus: 4 blocks make 648, 2 make 324.
		targets = new boolean[blocks * BLOCK_LENGTH];
		for (int i = 0; i < targets.length; i++) {
			int j = i % BLOCK_LENGTH;
			// The count of rare stimuli up to j steps by one at each rare position.
			boolean rare = (j + 1) * RARE / BLOCK_LENGTH > j * RARE / BLOCK_LENGTH;
			// Half the length is a block boundary only for an even block count.
			boolean frequent = i >= targets.length / 2;
			// Rare stimuli are targets in the first half and nontargets in the second, so blocks
			// have 36 and 126 targets.
			targets[i] = rare != frequent;
		}
	}

	/**
	 * The slice of base that starts at offset; stimuli past the end of base
	 * are no targets.
	 */
	public TestPattern(TestPattern base, int offset, int length) {
		targets = new boolean[length];
		for (int i = 0; i < length; i++) {
			// A negative offset + i throws; only indexes past the end read as nontargets.
			targets[i] = base.isTarget(offset + i);
		}
	}

	/**
	 * The pattern of the test's format: four blocks for format 1, two for
	 * format 6.
	 */
	public static TestPattern getForTest(TestInfo test) {
		switch (test.getFormat()) {
		case 1:
			return new TestPattern(4);
		case 6:
			return new TestPattern(2);
		default:
			throw new IllegalArgumentException("Unknown test format " + test.getFormat());
		}
	}

	public boolean isTarget(int index) {
		// Also covers slices that reach past their base.
		return index < targets.length && targets[index];
	}

	public int size() {
		return targets.length;
	}
}

/*
 * Turns the responses of a test into counts, response-time statistics and signal-detection
 * measures, for each block, each half and the whole test. The main constructor walks responses
 * with a PostCommissionIterator, advancing one isi of the pattern per item, and sorts each
 * response into error, omission, correct response, commission or correct nonresponse. The static
 * analyze method builds the full list in a fixed order, and the static lastCommission flag carries
 * commission state from one analysed segment into the next. getDPrime and getBeta combine the
 * counts through ZTransform.
 */
package reports;

import data.PostCommissionIterator;
import data.RawData;
import data.Response;
import data.TestInfo;
import data.TestPattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.MeanVariance;
import util.ZTransform;

public class Analysis {
	/**
	 * Statistics over the first recorded time of each response: correct target responses, the
	 * subset of those marked post-commission by the iterator, and nontarget responses that had a
	 * time.
	 */
	public final MeanVariance correctResponse,
		postCommission, commissionTimes;
	/**
	 * The counts are final, so they can only be set in a constructor; commission always equals the
	 * number of commission times collected.
	 */
	public final int commission, correctNonresponse,
		omission, error,
		target, nontarget,
		anticipatoryTarget, anticipatoryNontarget,
		multiple, interrupt, omissionBlocks;
	private boolean usable = false;
	/**
	 * True if every isi of the pattern was seen without errors or
	 * interruptions.
	 */
	private boolean valid = false;
	/**
	 * Shared by every instance: each constructor reads it as the starting commission state and
	 * writes back the state at its end, so analyses must run in sequence and analyze resets it
	 * between groups.
	 */
	private static boolean lastCommission = false;

	/**
	 * Builds an analysis from counts already known, so it is marked both valid and usable and
	 * reports no omission blocks.
	 */
	Analysis(MeanVariance crt, MeanVariance pct, MeanVariance ct,
			 int commission, int cnr, int O, int E, int T, int NT,
			 int anticipT, int anticipNT,
			 int multiple, int interrupt) {
		correctResponse = crt;
		postCommission = pct;
		commissionTimes = ct;
		this.commission = commission;
		correctNonresponse = cnr;
		omission = O;
		error = E;
		target = T;
		nontarget = NT;
		anticipatoryTarget = anticipT;
		anticipatoryNontarget = anticipNT;
		this.multiple = multiple;
		this.interrupt = interrupt;
		omissionBlocks = 0;
		valid = true;
		usable = true;
	}


	/**
	 * Scan all of the responses and count the various kinds of
	 * responses.  Used for portions of a test as well as for the
	 * whole test.
	 */
	public Analysis(Iterator<Response> responses,
			TestPattern pattern, int anticipatoryTime) {
		List<Integer> crt = new ArrayList<Integer>();
		// The iterator is seeded with the commission state left by the previous segment, so a
		// commission at the end of one block can mark the first target of the next as
		// post-commission.
		PostCommissionIterator pci = new PostCommissionIterator(
				responses, pattern, anticipatoryTime, lastCommission);
		List<Integer> pct = new ArrayList<Integer>();
		List<Integer> ct = new ArrayList<Integer>();
		int cnr = 0, O = 0, E = 0, T = 0, NT = 0,
			anticipT = 0, anticipNT = 0,
			multiple = 0, interrupt = 0, omissionBlocks = 0, omissionRun = 0;
		// Counts every item from the iterator, null ones included, so it stays aligned with the
		// pattern's isi positions.
		int isi = 0;

		while (pci.hasNext()) {
			Response r = pci.next();
			if (r != null) {
				// An error is only counted here and is kept out of the omission, commission and
				// correct tallies.
				if (r.isError()) {
					E++;
				} else if (r.isAnticipatory(anticipatoryTime)) {
					// response is ignored
				} else {
					if (pattern.isTarget(isi)) {
						if (r.getTime().isEmpty()) {
							O++;
							omissionRun++;
							// Counts a block once, when a run reaches exactly three; a run of five
							// consecutive omissions still adds one.
							if (omissionRun == 3) {
								omissionBlocks++;
							}
						} else {
							// Only the first time is used, even when several responses fell in one
							// isi.
							crt.add(r.getTime().get(0));
							if (pci.isPostCommission()) {
								pct.add(r.getTime().get(0));
							}
						}
					} else {
						if (r.getTime().isEmpty()) {
							cnr++;
						} else {
							ct.add(r.getTime().get(0));
						}
					}
				}
				// Checked for every non-null response, errors and anticipatory ones included.
				if (r.getTime().size() > 1) {
					multiple++;
				}
				if (r.isInterrupt()) {
					interrupt++;
				}
				// Any response with a time, including an anticipatory one, ends the current run of
				// omissions.
				if (!r.getTime().isEmpty() || r.isInterrupt() || r.isError()) {
					// normal, interrupted or error response
					omissionRun = 0;
				}
				// Anticipatory responses still count toward target and nontarget totals here,
				// though they were skipped above.
				if (!r.isInterrupt() && !r.isError()) {
					if (pattern.isTarget(isi)) {
						T++;
						if (r.isAnticipatory(anticipatoryTime)) {
							anticipT++;
						}
					} else {
						NT++;
						if (r.isAnticipatory(anticipatoryTime)) {
							anticipNT++;
						}					}
				}
			}
			isi++;
		}
		// Left for the next Analysis built before analyze resets it.
		lastCommission = pci.getCommission();
		correctResponse = new MeanVariance(crt.iterator());
		postCommission = new MeanVariance(pct.iterator());
		commissionTimes = new MeanVariance(ct.iterator());
		commission = ct.size();
		correctNonresponse = cnr;
		omission = O;
		error = E;
		target = T;
		nontarget = NT;
		anticipatoryTarget = anticipT;
		anticipatoryNontarget = anticipNT;
		this.multiple = multiple;
		this.interrupt = interrupt;
		this.omissionBlocks = omissionBlocks;
		// Integer division: with 10 isis in the pattern at least 6 must be seen; with 11, 11/2 is
		// 5, so again 6.
		if (isi > pattern.size() / 2) {
			usable = true;
		}
		if ((isi == pattern.size()) && (E == 0) && (interrupt == 0)) {
			valid = true;
		}
	}

	/**
	 * True if more than half of the pattern's isis were seen.
	 */
	public boolean isUsable() {
		return usable;
	}

	private void setUsable(boolean usable) {
		this.usable = usable;
	}

	/**
	 * True if the whole pattern was run without errors or
	 * interruptions.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Compares correctResponse and the integer counts other than omissionBlocks; usable, valid and
	 * the other two statistics are not compared.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Analysis)) {
			return false;
		}
		Analysis that = (Analysis)o;
		if (!this.correctResponse.equals(that.correctResponse)) {
			return false;
		}
		if (this.commission != that.commission) {
			return false;
		}
		if (this.correctNonresponse != that.correctNonresponse) {
			return false;
		}
		if (this.omission != that.omission) {
			return false;
		}
		if (this.error != that.error) {
			return false;
		}
		if (this.target != that.target) {
			return false;
		}
		if (this.nontarget != that.nontarget) {
			return false;
		}
		if (this.anticipatoryTarget != that.anticipatoryTarget) {
			return false;
		}
		if (this.anticipatoryNontarget != that.anticipatoryNontarget) {
			return false;
		}
		if (this.multiple != that.multiple) {
			return false;
		}
		if (this.interrupt != that.interrupt) {
			return false;
		}
		return true;
	}

	private static double clip(double v, double lo, double hi) {
		return Math.min(Math.max(v, lo), hi);
	}

	/**
	 * Clipping the rate keeps it off 0 and 1; for example, 0 omissions out of 40 targets becomes
	 * 1e-5 before the transform.
	 */
	private static double getZ(double num, double denom) {
		return ZTransform.z(clip(num / denom, 1e-5, 1.0 - 1e-5));
	}

	private double getZF() {
		return getZ(correctNonresponse, nontarget);
	}

	private double getZH() {
		return getZ(omission, target);
	}

	/**
	 * Difference between the z of the correct-nonresponse rate among nontargets and the z of the
	 * omission rate among targets.
	 */
	public double getDPrime() {
		return getZF() - getZH();
	}

	/**
	 * exp(-z²/2); z = 0 gives 1. A constant factor would cancel in the ratio taken by getBeta.
	 */
	private static double getY(double z) {
		return Math.exp((z * z) / -2.0);
	}

	private double getYH() {
		return getY(getZH());
	}

	private double getYF() {
		return getY(getZF());
	}

	public double getBeta() {
		return getYH() / getYF();
	}

	/**
	 * Analyses block as the part of the pattern starting at offset, appends the result, and
	 * returns the block's size so the caller can move offset to the next part.
	 */
	private static int add(List<Analysis> list, List<Response> block, TestPattern pattern, int offset, int anticipatoryTime) {
		TestPattern cur = new TestPattern(pattern, offset, block.size());
		Analysis a = new Analysis(block.iterator(), cur, anticipatoryTime);
		list.add(a);
		return block.size();
	}

	/**
	 * Entries come in order: one per block, then the two halves when there are more than two
	 * blocks, then the whole test when there is more than one entry. With a single block the list
	 * holds only that block.
	 */
	public static ArrayList<Analysis> analyze(TestInfo test, int anticipatoryTime) {
		TestPattern pattern = TestPattern.getForTest(test);
		ArrayList<Analysis> a = new ArrayList<Analysis>();
		int offset = 0;
		RawData rawData = test.getRawData();
		Iterator<List<Response>> blocks = rawData.blocks();
		// Reset so the first block starts with no carried commission; blocks then chain their
		// state in order.
		lastCommission = false;
		while (blocks.hasNext()) {
			List<Response> block = blocks.next();
			offset += add(a, block, pattern, offset, anticipatoryTime);
		}
		/*
		 * Halves are only analysed when there are more than two
		 * blocks.
		 */
		lastCommission = false;
		if (a.size() > 2) {
			// Returns the first half's size, which becomes the starting offset of the second half.
			offset = add(a, rawData.getHalf(0), pattern, 0, anticipatoryTime);
			// The first half is usable only when both of the first two blocks are.
			a.get(a.size() - 1).setUsable(a.get(0).isUsable() && a.get(1).isUsable());
			add(a, rawData.getHalf(1), pattern, offset, anticipatoryTime);
			a.get(a.size() - 1).setUsable(a.get(2).isUsable() && a.get(3).isUsable());
		}
		lastCommission = false;
		if (a.size() > 1) {
			// With halves present mid is nonzero; the whole test is the last entry, at index 6
			// for four blocks; with two blocks it lands at index 2.
			int mid = a.size() - 2;
			// Starts with lastCommission cleared, so the whole test does not inherit state from
			// the second half.
			a.add(new Analysis(rawData.getResponses().iterator(), pattern, anticipatoryTime));
			if (mid != 0) {
				/*
				 * Usable if three or more of the first four parts
				 * are usable
				 */
				int usable = 0;
				for (int i = 0; i < 4; i++) {
					if (a.get(i).isUsable()) {
						usable++;
					}
				}
				// With four blocks, indices 0 to 3 are the blocks, so three of four usable blocks
				// are enough.
				a.get(a.size() - 1).setUsable(usable >= 3);
			} else {
				/*
				 * Without halves the whole test needs both blocks
				 * to be usable.
				 */
				a.get(2).setUsable(a.get(0).isUsable() && a.get(1).isUsable());
			}
		}
		return a;
	}

}
